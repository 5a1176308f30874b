#!/usr/bin/env bash
# Resource step of the Maven build (initialize, before any plugin resolves the class path): unpacks the AARs that
# maven-dependency-plugin copied to target/aar and their classes.jar into target/classes, which is on the compile
# and test class paths (Maven puts no AAR there), then has Debian's aapt make the R classes (the app's and those
# of the AARs whose classes read their own R) and the resource APK that Robolectric loads.
set -euo pipefail
base=$1; framework=$2
aar=$base/target/aar; out=$base/target/generated-sources/r
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$base/target/classes" -x 'META-INF/MANIFEST.MF'; done
done
res=(); pkgs=()
for d in "$aar"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) reads <id name="x"/> only as <item type="id" name="x"/>, and its framework (API 29) lacks
    # android:lStar (API 31)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' \
      -e '/name="android:lStar"/d' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf "$out"; mkdir -p "$out"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$out" --extra-packages "$extra" -F "$base/target/resources.ap_"
