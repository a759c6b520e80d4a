#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks each AAR (its classes to the class paths), runs
# Debian's aapt once for R with final ids, the library R classes and the resource apk, and writes
# the test_config.properties that Robolectric reads.
# Usage: build-resources.sh AAR_DIR CLASSES TEST_CLASSES R_DIR TARGET FRAMEWORK_RES
set -euo pipefail
A=$1 C=$2 T=$3 R=$4 TARGET=$5 FW=$6
mkdir -p "$C" "$T/com/android/tools" "$R"
RES=() PKGS=()
for f in "$A"/all/*.aar; do
  n=$(basename "$f" .aar) d="$A/x/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$A/main/$n.aar" ]; then out=$C; else out=$T; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$A/main/$n.aar" ] && [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I "$FW" -J "$R" -F "$TARGET/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.raldevex.qtenoffers\n' \
  "$PWD/src/main/AndroidManifest.xml" "$TARGET/resources.ap_" > "$T/com/android/tools/test_config.properties"
