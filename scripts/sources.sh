#!/usr/bin/env bash
# Run by Maven (exec, generate-sources): the main source root is target/src-main, a copy of
# src/main/java less the files that left-out.txt names (one path a line, the reason after '#'),
# plus the Java/Kotlin stand-ins of stubs/ (less stubs/server, a test source root, and stubs/native).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/src-main
rm -rf "$out" && mkdir -p "$out"
cp -a src/main/java/. "$out/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's|^src/main/java/||' left-out.txt \
  | while read -r f; do rm -f "$out/$f"; done
(cd stubs && find . \( -path ./server -o -path ./native \) -prune -o \( -name '*.kt' -o -name '*.java' \) -print) \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; cp -a "stubs/$f" "$out/$f"; done
