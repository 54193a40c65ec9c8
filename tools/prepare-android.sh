#!/bin/sh
# Unpacks the AARs that Maven copied into <build>/aar (their classes into <build>/classes, their
# resources beside them), then links the app's resources with theirs through aapt into R classes
# and <build>/resources.ap_, and writes the Robolectric config that points at both.
set -e
B=${1:-target}
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
PKGS=commonwidgets.daldezo.com.commonwidgets:com.daldezo.powerfulfab
RES=""
for a in "$B"/aar/*.aar; do
	d="$B/aar-x/$(basename "$a" .aar)"
	if [ ! -d "$d" ]; then
		unzip -q -o "$a" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$B/classes"
		for j in "$d"/libs/*.jar; do
			[ -f "$j" ] && unzip -q -o "$j" -d "$B/classes"
		done
		# Debian's aapt refuses a format on a framework attribute inside a declare-styleable.
		[ -d "$d/res/values" ] && sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values/*.xml
	fi
	[ -d "$d/res" ] && RES="$RES -S $d/res"
	PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
	-J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.daldezo.owly
P
