/*
 * Derives version strings and localized language labels from file names; a version that
 * getListOfVersion returns is the input that getLanguageList filters by.
 */
package com.fensator.virtualdisplay.utils

import android.content.Context
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.utils.version.Version
import java.util.regex.Matcher
import java.util.regex.Pattern

object FileNameUtils {

    fun getListOfVersion(fileNameList: List<String>) : List<String>{
        val fileNameListExtracted = fileNameList.map {
            val pattern: Pattern = Pattern.compile("_\\d{1}\\_\\d{1,2}\\_\\d{2}")
            val matcher: Matcher = pattern.matcher(it)
            if (matcher.find()){
                // For example, "x_1_2_03_y" matches "_1_2_03", which becomes "1.2.03"; names with
                // no match give "" and are dropped below.
                matcher.group().replaceFirst("_","").replace("_",".")
            }else{
                ""
            }
        }.filter{
            it.isNotEmpty()
        }
        // Removes duplicates, then sorts with the Version comparison reversed so the highest
        // version comes first.
        return fileNameListExtracted.distinct().sortedWith(Comparator { o1, o2 -> Version(o2).compareTo(Version(o1)) })
    }

    fun getLanguageList(fileNameList: List<String>, version : String, context: Context) : Map<String, String>{
        val fileNameListFiltered = fileNameList.filter {
            // Turns "1.2.03" back into "1_2_03" to match the file names.
            it.contains(version.replace(".","_"))
        }.map {
            val lastUnderScore = it.lastIndexOf('_')
            val lastPoint = it.lastIndexOf('.')
            if(lastUnderScore != -1 && lastPoint != -1){
                // The code sits between the last underscore and the last dot; for example,
                // "a_1_2_03_XX.bin" gives "XX".
                val languageCode = it.substring(lastUnderScore+1,lastPoint)
                when(languageCode){
                        "0---------" -> context.getString(R.string.firmware_language_picker_french) to languageCode
                        "--2-------" -> context.getString(R.string.firmware_language_picker_german) to languageCode
                        "----4-----" -> context.getString(R.string.firmware_language_picker_italian) to languageCode
                        "---3------" -> context.getString(R.string.firmware_language_picker_spanish) to languageCode
                        "-1--------" -> context.getString(R.string.firmware_language_picker_english) to languageCode
                        else -> "-1" to "-1"
                }
            }else{
                "-1" to "-1"
            }


        }.toMap().filter {
            // Unrecognised codes and names without both separators become "-1" pairs, which this
            // removes; toMap keeps the last code for a repeated label.
            !it.key.contains("-1")
        }
        return fileNameListFiltered
    }
}
