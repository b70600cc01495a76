#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts every AAR's classes on the classpath and compiles the app's
# resources together with the AARs' into target/resources.ap_, writing R.java for the app and each AAR package.
#   usage: android-resources.sh <target dir> <R source dir>
set -euo pipefail
target=$1; rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars; work=$target/aar
rm -rf "$work" "$rdir"; mkdir -p "$work" "$rdir" "$target/classes"
res_args=(-S "$base/src/main/res"); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt 10 does not know aapt2's <id name="x"/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# Test-scope AARs (Robolectric's androidx.test) only bring classes.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aars/$(basename "$aar")" ] && continue
  [ -f "$aar" ] && unzip -q -o -p "$aar" classes.jar > "$work/test.jar" && unzip -qq -o "$work/test.jar" -x 'META-INF/*' -d "$target/test-classes"
done
# Old AARs left beside new ones would be merged on the next run.
rm -rf "$aars" "$target/test-aars"
