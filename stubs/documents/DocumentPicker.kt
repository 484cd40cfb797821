// Stand-in for the system's document picker (the folder and file chooser that answers
// ACTION_OPEN_DOCUMENT_TREE and ACTION_OPEN_DOCUMENT): builds the result the picker returns when
// the user chooses a folder or a file of a LocalDocumentsProvider, as the start or a test does.
package documents

import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document

object DocumentPicker {

    /**
     * The result Intent (to return with RESULT_OK) for [request] when the user chooses [path]
     * (relative to the provider's folder, "" for the folder itself): a tree URI for
     * ACTION_OPEN_DOCUMENT_TREE (a folder), a document URI for ACTION_OPEN_DOCUMENT (a file whose
     * type the request accepts), with the grants the picker gives.
     */
    fun pick(
        context: Context,
        request: Intent,
        path: String,
        authority: String = LocalDocumentsProvider.AUTHORITY
    ): Intent {
        val documentId = LocalDocumentsProvider.documentId(path)
        val documentUri = DocumentsContract.buildDocumentUri(authority, documentId)
        val mimeType = context.contentResolver.query(
            documentUri, arrayOf(Document.COLUMN_MIME_TYPE), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: throw IllegalArgumentException("No document $path in $authority")
        val grants = Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        return when (request.action) {
            Intent.ACTION_OPEN_DOCUMENT_TREE -> {
                require(mimeType == Document.MIME_TYPE_DIR) { "$path is not a folder" }
                Intent()
                    .setData(DocumentsContract.buildTreeDocumentUri(authority, documentId))
                    .addFlags(grants or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            }
            Intent.ACTION_OPEN_DOCUMENT -> {
                require(mimeType != Document.MIME_TYPE_DIR) { "$path is a folder" }
                require(accepts(request, mimeType)) { "$path ($mimeType) is not offered for ${request.type}" }
                Intent().setData(documentUri).addFlags(grants)
            }
            else -> throw IllegalArgumentException("Not a picker request: ${request.action}")
        }
    }

    /** The picker offers the files whose type matches the request's type or one of its EXTRA_MIME_TYPES. */
    private fun accepts(request: Intent, mimeType: String): Boolean {
        val accepted = request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList()
            ?: listOf(request.type ?: "*/*")
        return accepted.any { pattern ->
            val (type, subtype) = pattern.split('/', limit = 2).let { it[0] to it.getOrElse(1) { "*" } }
            val (fileType, fileSubtype) = mimeType.split('/', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            (type == "*" || type == fileType) && (subtype == "*" || subtype == fileSubtype)
        }
    }
}
