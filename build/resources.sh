#!/bin/sh
# Run by Maven (pom.xml, generate-sources) after it copied the AARs to target/aar:
# unpacks each AAR, puts its classes into target/classes, then links the app's
# resources with the AARs' through Debian's aapt into R (the app's and every
# library package's) and target/resources.ap_, which Robolectric loads.
set -e
cd target
mkdir -p classes generated-sources/r
res="" packages="" seen=""
# the earlier -S wins: material, then appcompat, then the rest
for aar in aar/material-*.aar aar/appcompat-[0-9]*.aar aar/*.aar; do
    case "$seen" in *" $aar "*) continue ;; esac
    seen="$seen $aar "
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
    done
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    [ -d "$dir/res" ] || continue
    res="$res -S $dir/res"
    # aapt1 reads neither aapt2's <id/>, nor format on redeclared android: attrs,
    # nor forward @id references outside values
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
