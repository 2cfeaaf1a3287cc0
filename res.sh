# Unpacks the aars that Maven copied to target/aar (classes.jar into one folder, res/ each), makes their
# values.xml readable by aapt v1, then has aapt build R and the resource apk that Robolectric reads.
set -e
cd target/aar
mkdir -p classes
for a in *.aar; do
    n=${a%.aar}; mkdir -p $n
    (cd $n && jar xf ../$a && cd ../classes && [ ! -f ../$n/classes.jar ] || jar xf ../$n/classes.jar)
done
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' */res/values/values.xml
cd ../..
res=$(for d in target/aar/*/res; do echo "-S $d"; done)
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | paste -sd:)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs \
    -J target/generated-sources/r -F target/res.apk
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/res.apk
android_custom_package=com.midebex.vishwam_tech
END
