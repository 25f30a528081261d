#!/bin/sh
# unpacks every AAR (classes into target/classes, res per library) and compiles res/ with them;
# uCrop, built on the old support library, is first converted to androidx by the jetifier ($1: its classpath)
set -e
S=""; P=""
mkdir -p target/classes target/generated-sources/r
cat > target/Jetify.java <<'EOF'
import com.android.tools.build.jetifier.core.config.ConfigParser; import com.android.tools.build.jetifier.processor.*; import java.io.File; import java.util.Set;
class Jetify { public static void main(String[] a) { Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null).transform(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), false); } }
EOF
[ -f target/ucrop-androidx.aar ] || java -cp "$1" target/Jetify.java target/aar-files/ucrop.aar target/ucrop-androidx.aar
cp target/ucrop-androidx.aar target/aar-files/ucrop.aar
for f in target/aar-files/*.aar; do
  n=$(basename $f .aar); d=target/aar/$n; mkdir -p $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/aar-classes && unzip -qo $j -d target/classes; done
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
cp src/main/AndroidManifest.xml target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "${P#:}:com.scwang.smartrefresh.layout"
