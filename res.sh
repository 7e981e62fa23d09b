#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs' classes, links the app's resources with
# Debian's aapt into R.java and the resource apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/test-extra/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  rm -rf "$d"
  unzip -q -o "$a" -d "$d"
  case $n in
    # Robolectric's own AARs: their classes go on the test class path only
    monitor-*|espresso-idling-resource-*) unzip -q -o "$d/classes.jar" -d "$t/test-extra"; continue ;;
  esac
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$t/classes"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-extra/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.syvimex.a
P
