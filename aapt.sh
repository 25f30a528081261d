#!/bin/sh
# unpacks every AAR (classes into target/classes, res per library) and compiles res/ with them;
# uCrop and the old support library it is built on give their classes only, not their resources
set -e
S=""; P=""
mkdir -p target/classes target/generated-sources/r
for f in target/aar-files/*.aar; do
  n=$(basename $f .aar); d=target/aar/$n; mkdir -p $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/aar-classes && unzip -qo $j -d target/classes; done
  case $n in ucrop|appcompat-v7|support-*|animated-vector-drawable) continue;; esac
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
cp src/main/AndroidManifest.xml target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "${P#:}:com.scwang.smartrefresh.layout"
