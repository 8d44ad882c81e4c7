#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt from src/main/res and the unpacked AARs' res,
# puts each AAR's classes on the class path (target/classes), and writes the test config Robolectric reads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools" "$out/test-classes"
res_args=() ; pkgs=()
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "$f"); }
done
for aar in "$out"/aars/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  [ -f "$aar/classes.jar" ] && [ "$aar/classes.jar" -nt "$aar/.extracted" ] && { (cd "$out/classes" && jar xf "$aar/classes.jar"); touch "$aar/.extracted"; }
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res_args+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
rm -f "$out/classes/META-INF/"*.SF "$out/classes/META-INF/"*.RSA "$out/classes/META-INF/"*.DSA
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$top/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res_args[@]}" --extra-packages "$extra" -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" 2> >(grep -v "libpng warning" >&2)
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.calrenor.finding
PROPS
