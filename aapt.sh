#!/usr/bin/env bash
# Build step run by the pom: puts the unpacked aars' classes beside the app's classes, and lets
# Debian's aapt compile the app's and the aars' resources into R classes and the resource apk
# that Robolectric reads (through com/android/tools/test_config.properties).
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/robolectric/com/android/tools"
res=(-S "$root/src/main/res")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
packages=com.velvivan.imepaysdk
for file in "$target"/aar-deps/*.aar; do
  aar="${file%.aar}/"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" || [ $? -eq 11 ]; }   # 11: an empty jar
  done
  [ -d "$aar"res ] && res+=(-S "$aar"res)
  [ -n "$(ls -A "$aar"assets 2>/dev/null)" ] && assets+=(-A "$aar"assets)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
  case "$package" in
    me.dm7.barcodescanner.*|"") ;;   # their R.java is committed
    *) packages="$packages:$package" ;;
  esac
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/robolectric/resources.ap_" --extra-packages "$packages"
cat > "$target/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/robolectric/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.solvonix.kvc
PROPS
