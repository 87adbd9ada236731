#!/usr/bin/env bash
# Unpacks the AAR dependencies and generates R classes and the resource apk with aapt.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r; mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
S=""; P="com.zenbefen.android.factory.modmusiccenterstyle1:com.zenbefen.android.factory.usercenter2"
P="$P:com.zenbefen.android.factory.usercenter:com.zenbefen.android.factory.compcomment:com.zenbefen.android.factory.compbase"
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d
  unzip -o -q $a -d $d
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -o -q ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  $A -I /usr/share/android-framework-res/framework-res.apk --extra-packages $P -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenbefen.android.factory\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
