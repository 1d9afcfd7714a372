cd target
for a in dependency/*.aar;do d=${a%.aar};unzip -qo $a -d $d
for j in $d/classes.jar $d/libs/*.jar;do unzip -qo $j -d classes;done
p=`grep -Po 'package="\K[^"]+' $d/AndroidManifest.xml`
case $p in android.support*)continue;esac
sed -i 's/<id /<item type="id" /' $d/res/values/values.xml
[ -d $d/res ]&&S="$S -S $d/res";P=$P:$p;done 2>&-
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk -J classes --extra-packages $P -F res.apk&&javac -d classes `find classes -name R.java`
