#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put
# the app's AARs in target/aar-files and Robolectric's own AARs in target/aar-test-files.
#  1. unpacks each AAR into target/aar/<name>/; the app AARs' classes.jar (and libs/*.jar) are
#     unzipped into target/classes, since Maven puts no AAR on a class path. Robolectric's AARs
#     stay as target/aar/<name>/classes.jar, which surefire adds to the test class path;
#  2. runs aapt over the app's res plus every AAR's res: R.java for the app package and for each
#     library package that has resources (same ids), and the binary resource apk that
#     Robolectric loads (test_config.properties: android_resource_apk).
# Usage: android-prepare.sh BASEDIR TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
basedir=$1 target=$2 framework=$3

unpack() { # unpack AAR_FILES_DIR [CLASSES_DEST]
  local f name jar
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    rm -rf "$target/aar/$name"
    mkdir -p "$target/aar/$name"
    unzip -q -o "$f" -d "$target/aar/$name"
    [ -n "${2:-}" ] || continue
    mkdir -p "$2"
    for jar in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files"

lib_res=() pkgs=()
for f in "$target/aar-files"/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    lib_res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$gen"
# With several -S, the first one wins on a clash, so the app's res goes first.
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$basedir/src/main/res" "${lib_res[@]}" \
  -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$target/resources.ap_"
