#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AAR dependencies (classes into target/classes, which javac
# and surefire both read), makes R with Debian's aapt over the app's and the AARs' resources, and writes
# Robolectric's test_config.properties.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
pkgs=()
# Libraries built against the old support library (ratingdialog, ProgressPieView, zxing's scanner) are
# rewritten to AndroidX, as the Android Gradle plugin's Jetifier does; AndroidX's own are taken as they are.
mkdir -p $T/aar-jetified
old=()
for f in $T/aar-files/*.aar; do
    [ -f $T/aar-jetified/$(basename "$f") ] && continue
    case "$(unzip -p "$f" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)" in
        androidx.*) cp "$f" $T/aar-jetified/ ;;
        *) old+=("$f") ;;
    esac
done
if [ ${#old[@]} -gt 0 ]; then
    java -cp "$JETIFIER_CLASSPATH" build/Jetify.java $T/aar-jetified "${old[@]}"
fi
for f in $T/aar-jetified/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n
    if [ ! -f "$d/.unpacked" ]; then
        rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'
        done
        touch "$d/.unpacked"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
# aapt v1 takes one assets folder: the app's and the AARs' assets (libphonenumber's metadata) are merged.
rm -rf $T/assets && mkdir -p $T/assets
for a in src/main/assets $T/aar/*/assets; do
    [ -d "$a" ] && cp -r "$a"/. $T/assets/
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A $T/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    ${extra:+--extra-packages "$extra"}
# The R classes are compiled here, and only when aapt changed one, so that javac's main run (which reads
# them from target/classes) stays short. The app's classes inline R's ids: a change removes them, so that
# the main run compiles them anew.
mkdir -p $T/r-stamps
changed=false
while IFS= read -r f; do
    stamp=$T/r-stamps/$(echo "$f" | md5sum | cut -c1-32)
    sum=$(md5sum < "$f" | cut -c1-32)
    if [ "$(cat "$stamp" 2>/dev/null)" != "$sum" ]; then
        changed=true
        echo "$sum" > "$stamp"
    fi
done < <(find $T/generated-sources/r -name R.java)
if $changed; then
    rm -rf $T/classes/tr $T/maven-status
    find $T/generated-sources/r -name R.java > $T/r-files.txt
    javac -nowarn -source 8 -target 8 -Xlint:-options -encoding UTF-8 -d $T/classes @$T/r-files.txt
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tr.com.quadevel.photier
PROPS
