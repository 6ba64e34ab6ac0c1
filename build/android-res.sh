#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, target/test-classes for test AARs) and runs Debian's aapt over the app's
# and the libraries' resources: R.java for every package, and target/resources.ap_ for Robolectric.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/merged-assets" "$T/classes" "$T/test-classes"
RES=(); PKGS=com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qq -o "$j" -x "META-INF/*" -d "$T/$out"
    done
    [ $scope = test ] && continue
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      RES+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -A "$T/merged-assets" --extra-packages "$PKGS" -I "$FW" -F "$T/resources.ap_"
