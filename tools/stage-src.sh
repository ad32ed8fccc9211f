#!/usr/bin/env bash
# Copies src/main/java to target/staged-src, less the files listed in tools/build-exclude.txt
# (one path under src/main/java a line; '#' starts a comment). The list holds the files that
# do not compile yet; it only shrinks, and goes with this script once it is empty.
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
OUT="$BASE/target/staged-src"
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
if [ -f "$BASE/tools/build-exclude.txt" ]; then
  sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$BASE/tools/build-exclude.txt" | while read -r f; do rm -f "$OUT/$f"; done
fi
