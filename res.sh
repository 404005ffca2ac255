#!/bin/sh
# Unpacks the AARs, packs all resources and puts Capacitor's sources beside the R classes.
set -e
cd target
C=../node_modules/@capacitor/android/capacitor/src/main
S="-S ../src/main/res -S $C/res"
P=com.getcapacitor.android
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  grep -rl '<id name=' $d | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p gen assets
cp -r ../src/main/assets/. $C/assets/. assets
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -A assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages $P
rm gen/com/dradara/nada/R.java
cp -r $C/java/. gen
