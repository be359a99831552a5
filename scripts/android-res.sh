#!/usr/bin/env bash
# Run by Maven (exec, generate-sources) after maven-dependency-plugin has listed the dependency
# files of the main scopes (target/deps-main.txt), of scope provided (deps-provided.txt) and of the
# test scope only (deps-test.txt).
#  1. each AAR (a .aar, or an AAR that .aar-repo serves as .jar) is unpacked in part into
#     target/aar[-provided|-test]/<artifact>/, and its classes.jar (+ libs/*.jar) into target/classes
#     or target/test-classes, so that kotlinc, javac and surefire see them.
#  2. aapt2: compile every main and test AAR's res/ and src/main/res, link them into
#     target/resources.apk (Robolectric loads it, see src/test/resources/com/android/tools/
#     test_config.properties) and write R.java, with the same ids, for the app package and for
#     every AAR package that has resources. Provided AARs give classes only.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=${ANDROID_FRAMEWORK_RES:-$T/android-all-14.jar}   # see pom.xml, execution framework-res

sum=$(cat $T/deps-main.txt $T/deps-provided.txt $T/deps-test.txt | md5sum)
if [ "$(cat $T/aar/.deps 2>/dev/null)" != "$sum" ]; then
  rm -rf $T/aar $T/aar-provided $T/aar-test $T/res-flat $T/classes $T/test-classes
  mkdir -p $T/aar && echo "$sum" > $T/aar/.deps
fi
for kind in main:aar:classes provided:aar-provided:classes test:aar-test:test-classes; do
  IFS=: read -r list unp dst <<<"$kind"; mkdir -p "$T/$unp" "$T/$dst"
  # one file per group/artifact, the highest version (as Gradle would pick)
  for f in $(tr ':' '\n' < "$T/deps-$list.txt" | grep -E '\.(aar|jar)$' \
             | awk -F/ '{v=$(NF-1); k=$0; sub("/[^/]*/[^/]*$","",k); print k" "v" "$0}' \
             | sort -k1,1 -k2,2V | awk '{last[$1]=$3} END {for (k in last) print last[k]}'); do
    d=$T/$unp/$(basename "${f%.*}")
    [ -e "$d/.done" ] && continue
    unzip -l "$f" AndroidManifest.xml >/dev/null 2>&1 || continue        # not an AAR
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' R.txt AndroidManifest.xml 'res/*' 'assets/*' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/$dst" -x 'META-INF/MANIFEST.MF'
    done
    touch "$d/.done"
  done
done

dups=$(for j in $T/aar/*/classes.jar; do unzip -Z1 "$j" '*.class'; done 2>/dev/null | sort | uniq -d)
[ -z "$dups" ] || echo "android-res: WARNING: classes in more than one AAR: $(echo $dups | head -c 600)"

flat=$T/res-flat; gen=$T/generated-sources/r; mkdir -p "$flat" "$gen"
overlays=(); pkgs=(); assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for d in $T/aar/*/ $T/aar-test/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then
    [ -f "$flat/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$flat/$n.zip"
    overlays+=(-R "$flat/$n.zip")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$flat/app.zip"; aapt2 compile --dir src/main/res -o "$flat/app.zip"
rm -rf "$gen"/*
aapt2 link -o $T/resources.apk -I "$FW" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${overlays[@]}" -R "$flat/app.zip" "${assets[@]}" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
echo "android-res: $(( ${#overlays[@]} / 2 )) AAR res dirs, R for app + ${#pkgs[@]} AAR packages"

# Robolectric's native graphics copies the class-path resource directory "fonts/" as its fonts. The app
# has a Java package named `fonts` (target/classes/fonts), which comes first on the class path, so
# the real fonts of nativeruntime-dist-compat are put into target/test-classes, which comes before it.
repo=${1:-$HOME/.m2/repository}
nr=$(ls "$repo"/org/robolectric/nativeruntime-dist-compat/*/nativeruntime-dist-compat-*.jar | sort -V | tail -1)
[ -d $T/test-classes/fonts ] || unzip -qo "$nr" 'fonts/*' -d $T/test-classes
