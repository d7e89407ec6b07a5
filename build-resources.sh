#!/usr/bin/env bash
# Build step for Maven (generate-sources): unpacks the Android libraries (aars) onto the class path,
# compiles the resources with Debian's aapt into R classes and <target>/resources.ap_, and points
# Robolectric at that file.
set -euo pipefail
out=$1
cd "$(dirname "$0")"
res=() pkgs=()
mkdir -p "$out/aar" "$out/classes"
for a in "$out"/aars/*.aar; do
  d="$out/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out/classes"; fi
    done
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
# androidx.cardview keeps the R class given in src/main/java.
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx androidx.cardview | sort -u | paste -sd:)
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
echo "android_resource_apk=$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
