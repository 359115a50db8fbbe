#!/bin/sh
# Unpacks the aar dependencies (classes into target/classes) and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools
S=""; P=""
for aar in target/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  case "$aar" in *monitor-*) unzip -p "$aar" classes.jar > target/aar/monitor.jar; continue;; esac
  unzip -q -o "$d/classes.jar" -d target/classes -x "META-INF/*" 2>/dev/null || true
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > target/test-classes/com/android/tools/test_config.properties
