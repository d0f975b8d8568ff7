#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes) and compiles the app's and the libraries'
# resources with Debian's aapt. One aapt call makes both R and the resource apk, so their ids match.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
if [ ! -f $t/aar/.done ] || [ -n "$(find $t/aars -newer $t/aar/.done -name '*.aar')" ]; then
    rm -rf $t/aar && mkdir -p $t/aar
    for a in $t/aars/*.aar; do
        d=$t/aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'
        done
        # aapt (v1) reads resources written for aapt2 after three text fixes
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
                -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' \
                -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
        fi
    done
    touch $t/aar/.done
fi
res=(-S src/main/res)
pkgs=()
for d in $t/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# Written beside the old output, then swapped in, so a build running at the same time reads whole files
rm -rf $t/r-$$ && mkdir -p $t/r-$$
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$extra" -J $t/r-$$ -F $t/resources-$$.ap_
mv $t/resources-$$.ap_ $t/resources.ap_
rm -rf $t/generated-sources/r-$$ && mv $t/generated-sources/r $t/generated-sources/r-$$ && mv $t/r-$$ $t/generated-sources/r
rm -rf $t/generated-sources/r-$$
# Robolectric reads the manifest and the resource apk from here
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.veldefen.smart.heatpump
PROPS
