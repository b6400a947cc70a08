#!/usr/bin/env bash
# Called by Maven at generate-sources. Unpacks the AARs that Maven copied to target/aar,
# puts their classes.jar on the class paths (androidx.test ones on the test class path),
# has aapt generate R for com.branezo and every library package with resources, and
# writes the resources apk and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt or $FW missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
# libraries before the ones they depend on: aapt gives the leftmost -S priority
first="com.afollestad.material-dialogs.core me.zhanghai.android.materialprogressbar.library com.github.dfqin.grantor
  com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7
  com.android.support.cardview-v7 com.android.support.constraint.constraint-layout"
last="com.android.support.support-compat"
ordered=()
for n in $first; do ordered+=("$T/aar/$n"); done
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; d=${d%-[0-9]*}
  [[ " $first $last " == *" $(basename "$d") "* ]] || ordered+=("$d")
done
ordered+=("$T/aar/$last")
res=(-S src/main/res) pkgs=()
for d in "${ordered[@]}"; do
  aar=$(ls "$d"-[0-9]*.aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  case $(basename "$d") in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ ! -f "$d/classes.jar" ] || [ -f "$T/classes/.aar-unpacked" ] || unzip -qo "$d/classes.jar" -d "$out" || [ $? -eq 11 ]  # 11: an empty jar
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
touch "$T/classes/.aar-unpacked"
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# com.branezo.Manifest stands in src/main/java already
rm -f "$T/generated-sources/r/com/branezo/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.branezo
PROPS
