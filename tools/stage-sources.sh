#!/usr/bin/env bash
# The growing build: copies src/main/java to <build>/staged-sources, leaving out the files that
# pending-sources.txt lists (paths below src/main/java, one a line, '#' starts a comment): the
# files that do not compile yet. kotlinc and javac compile the staged copy.
#   stage-sources.sh <basedir> <build-dir>
set -euo pipefail
BASEDIR=$1
STAGED=$2/staged-sources
rm -rf "$STAGED"
mkdir -p "$STAGED"
cp -r "$BASEDIR/src/main/java/." "$STAGED/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASEDIR/pending-sources.txt" | while read -r path; do
  [ -n "$path" ] && rm -f "$STAGED/$path"
done
exit 0
