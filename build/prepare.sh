#!/bin/bash
# Run by the pom in generate-sources, after the AARs were copied to target/aars/*.aar.
# 1. Unpacks each AAR once into target/aars/<name>/ and its classes.jar (and libs/*.jar) into target/classes,
#    so that javac, kotlinc and surefire see its classes.
# 2. Links the manifest, src/main/res and every AAR's res with Debian's aapt (aapt 1) against the framework's
#    resources: R.java for the app package and each AAR package into target/generated-sources/r, and the
#    resource APK (with src/main/assets) that Robolectric loads, target/resources.ap_.
# Each step is skipped when nothing it reads changed.
set -euo pipefail
cd "$(dirname "$0")/.."
classes=target/classes
mkdir -p "$classes"

for aar in target/aars/*.aar; do
  dir=${aar%.aar}
  stamp=$classes/.aar-$(basename "$dir")
  if [ -f "$stamp" ] && [ ! "$aar" -nt "$stamp" ] && [ -d "$dir" ]; then continue; fi
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="x"/> (lifecycle, savedstate): the same thing as an <item type="id">.
    { grep -rlE '<id name="[^"]*" ?/>' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g'
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && jar xf "$OLDPWD/$jar" && rm -rf META-INF/MANIFEST.MF)
  done
  touch "$stamp"
done

out=target/resources.ap_
gen=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
inputs=(src/main/AndroidManifest.xml src/main/res src/main/assets target/aars build/prepare.sh)
existing=()
for f in "${inputs[@]}"; do [ -e "$f" ] && existing+=("$f"); done
if [ -f "$out" ] && [ -d "$gen" ] && [ -z "$(find "${existing[@]}" -newer "$out" -print -quit)" ]; then
  exit 0
fi
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "missing: apt-get install aapt android-framework-res" >&2; exit 1; }

res=(-S src/main/res)
packages=(com.karumi.dexter)
for dir in target/aars/*/; do
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
twins=()
if [ -d src/main/assets ]; then
  # aapt 1 refuses asset names that differ only in case (the code opens fonts/ROBOTO-MEDIUM.TTF and
  # fonts/Roboto-Medium.ttf); an APK and its asset manager tell them apart: the later twins go in after.
  rm -rf target/assets && cp -rl src/main/assets target/assets
  mapfile -t twins < <(cd target/assets && find . -type f | sort | awk '{ if (seen[tolower($0)]++) print substr($0, 3) }')
  for twin in "${twins[@]}"; do rm "target/assets/$twin"; done
  assets=(-A target/assets)
fi

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -F "$out.tmp"
for twin in "${twins[@]}"; do (cd src/main && aapt add "$OLDPWD/$out.tmp" "assets/$twin" >/dev/null); done
mv "$out.tmp" "$out"
