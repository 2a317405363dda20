#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes.jar into
# target/classes (on the compile and test class paths) and runs aapt over the app's and the AARs' resources:
# R for com.mivitra.carresagroup and each AAR package into target/generated-sources/r, binary resources into
# target/resources.ap_ (read by Robolectric through test_config.properties).
set -euo pipefail
base=$1 target=$2
out=$target/aar
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res=() pkgs=()
for a in "$target"/aars/*.aar; do
  d=$out/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? = 11 ]; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
