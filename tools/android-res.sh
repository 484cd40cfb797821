#!/usr/bin/env bash
# Android resources and AAR classes for a plain-Maven build.
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# target/aar/main.cp (compile+runtime AARs) and target/aar/test.cp (all AARs).
#  1. unzips every AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor), so that kotlinc,
#     javac and surefire see them (the output directories are always on those class paths);
#  2. runs Debian's aapt (v10) over src/main/res + every main AAR's res:
#     R.java for the app and each library package -> target/generated-sources/r
#     compiled resources + binary manifest        -> target/resources.ap_
#     (with src/main/assets, which the app opens through its AssetManager)
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target A=target/aar GEN=target/generated-sources/r
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian packages: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

tr ':' '\n' < $A/main.cp | grep . > $A/main.lst || true
tr ':' '\n' < $A/test.cp | grep . > $A/test.lst || true

S=() P=()
while read -r aar; do
  d=$A/$(basename "$aar" .aar) dest=$T/test-classes
  grep -qxF "$aar" $A/main.lst && dest=$T/classes
  rm -rf "$d" && mkdir -p "$d" "$dest"
  # exit code 11 = "some of the listed patterns matched nothing": fine
  unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ "$dest" = $T/classes ] && [ -d "$d/res" ]; then
    # aapt1 can't parse some aapt2-era syntax found in 2020-21 AARs; rewrite it:
    #   <id name="x"/> -> <item type="id" name="x"/>         (lifecycle 2.3, savedstate 1.1)
    #   <attr format=".." name="android:x"/> -> no format      (constraintlayout 2.x)
    #   "@id/x" forward references in layouts -> "@+id/x"      (material 1.3+)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' \
      -exec sed -i 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < $A/test.lst

# one R class per library package (same ids as the app's R), e.g. androidx.appcompat.R
X=$(printf '%s\n' "${P[@]}" | grep . | sort -u | paste -sd: || true)
rm -rf $GEN && mkdir -p $GEN
# first -S wins: the app's res, then the AARs in Maven's class-path order
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${S[@]}" \
  -I "$FRAMEWORK" \
  -J $GEN -F $T/resources.ap_ \
  $([ -d src/main/assets ] && echo -A src/main/assets) \
  ${X:+--extra-packages "$X"}
# the app's R and androidx.viewpager's R are checked in (src/main/java) with the ids that
# res/values/public.xml pins: aapt's copies stay out of the build
rm -f $GEN/com/fensator/virtualdisplay/R.java $GEN/androidx/viewpager/R.java
