#!/usr/bin/env bash
# Unpacks every *.aar in <from> into <to>/<file name without .aar>/ (maven-dependency-plugin
# cannot: plexus-archiver has no unarchiver for the "aar" extension). Uses the JDK's `jar`.
# Usage: unpack-aars.sh <from> <to>
set -euo pipefail
FROM=${1:?dir with .aar files}
TO=${2:?output dir}
mkdir -p "$TO"
shopt -s nullglob
for aar in "$FROM"/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$TO/$name
  if [ -f "$dest/.unpacked" ] && [ "$dest/.unpacked" -nt "$aar" ]; then continue; fi
  rm -rf "$dest"
  mkdir -p "$dest"
  (cd "$dest" && jar xf "$aar")
  touch "$dest/.unpacked"
done
