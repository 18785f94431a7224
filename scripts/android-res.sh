#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after scripts/aar-classpath.groovy (initialize)
# has unzipped every AAR to target/aars/<scope>/<groupId>.<artifactId>/.
#
# Runs aapt (v1, Debian's) once over the app's res/ and the res/ of every non-test AAR:
#   -> target/generated-sources/r/**/R.java for the app package and for every library package that
#      has resources (non-empty R.txt), all with the same ids, so library code finds e.g.
#      androidx.appcompat.R with ids that match the app's resource table
#   -> target/resources.ap_ : the binary resources apk that Robolectric loads (with src/main/assets)
#
# usage: android-res.sh <basedir> <build dir> <framework-res.apk> [own packages, colon-separated]
set -euo pipefail

BASE=$1
OUT=$2
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
OWN_PACKAGES=${4:-}
AARS=$OUT/aars
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
STAMP=$OUT/aapt.stamp
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }
shopt -s nullglob

# Up to date? (nothing newer than the stamp among the unzipped AARs, res/, the manifest, this script)
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] \
   && [ -z "$(find "$AARS" "$RES" "$ASSETS" "$MANIFEST" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: R.java and resources.ap_ are up to date"
  exit 0
fi

# aapt v1 does not know the <id name="x"/> shorthand that newer AARs use in values files (seen in
# androidx.lifecycle:lifecycle-runtime 2.3.1, pulled by androidx.core:core 1.9.0):
#   "error: Found tag id where item is expected". Rewrite it to <item type="id" name="x"/>.
# (These are our own unzipped copies of the AARs, under target/.)
while IFS= read -r -d '' f; do
  sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done < <(find "$AARS" -path '*/res/values*' -name '*.xml' -exec grep -lZ '<id name=' {} +)

RES_ARGS=()
PACKAGES=()
# res-order.txt (written by aar-classpath.groovy) lists the non-test AARs in Maven's resolution order;
# aapt v1 gives precedence to the first -S that defines a resource: app first, then libraries.
while IFS= read -r rel; do
  [ -n "$rel" ] || continue
  aar=$AARS/$rel
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES_ARGS+=(-S "$aar/res")
  fi
  # a library needs its own R class only if it has resource symbols (non-empty R.txt)
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
done < "$AARS/res-order.txt"
[ -n "$OWN_PACKAGES" ] && PACKAGES+=(${OWN_PACKAGES//:/ })
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -S "$RES" "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$APK"
{ set +x; } 2>/dev/null
touch "$STAMP"
