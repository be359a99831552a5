#!/usr/bin/env bash
# Maven puts no AAR on a class path, and it fails to resolve androidx POMs that name an AAR-only
# artifact without <type>aar</type> (Maven then looks for a .jar that isn't published).
# This fills .aar-repo/ (declared in pom.xml as a file repository) with each such AAR, copied under
# its .jar name, so that resolution succeeds. The build then unpacks classes.jar, R.txt and res/
# from every AAR-shaped artifact (see pom.xml and scripts/android-res.sh).
# Idempotent: when everything resolves, it does nothing. Pass extra Maven flags as arguments.
set -euo pipefail
cd "$(dirname "$0")/.."
repo=.aar-repo
for pass in 1 2 3 4 5 6; do
  if out=$(mvn -B -U "$@" dependency:resolve -DincludeScope=test 2>&1); then
    echo "aar-jars: all dependencies resolve"; exit 0
  fi
  missing=$(printf '%s\n' "$out" | grep -m1 'Could not resolve dependencies' \
            | sed -e 's/.*could not be resolved: \(.*\): Could not find artifact.*/\1/' \
                  -e 's/.*Could not find artifact \([^ ]*\) in .*/\1/' | tr ',' '\n' | tr -d ' ' | grep ':jar:' || true)
  if [ -z "$missing" ]; then printf '%s\n' "$out" | grep ERROR | head -20; exit 1; fi
  echo "aar-jars: pass $pass: $(echo "$missing" | wc -l) AAR(s) named as jar"
  tmp=$(mktemp -d)
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>'
    for c in $missing; do IFS=: read -r g a t v <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'; } > "$tmp/pom.xml"
  mvn -B -q "$@" -f "$tmp/pom.xml" dependency:copy-dependencies -Dmdep.useRepositoryLayout=true -DoutputDirectory="$tmp/out"
  (cd "$tmp/out" && find . -name '*.aar' | while read -r f; do
     mkdir -p "$OLDPWD/$repo/$(dirname "$f")"; cp "$f" "$OLDPWD/$repo/${f%.aar}.jar"; done)
  rm -rf "$tmp"
done
echo "aar-jars: still unresolved after 6 passes"; exit 1
