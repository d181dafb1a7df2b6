#!/usr/bin/env bash
# Does what Android's build tools would for this Maven build (run by exec-maven-plugin): unpacks
# the AARs that maven-dependency-plugin copied to target/aar, puts the support library's classes
# into target/classes (androidx.test's, which Robolectric brings, into target/test-classes), and
# has aapt compile the app's and the libraries' resources into target/resources.ap_, with R
# for the app and for each library that has resources.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=()
for a in $t/aar/*.aar; do
    d=$t/aar/x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case $a in
        */androidx.test.*) unzip -qo "$d/classes.jar" -d $t/test-classes ;;
        *) unzip -qo "$d/classes.jar" -d $t/classes ;;
    esac
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        [ -d "$d/res" ] && res+=(-S "$d/res")
    fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -m -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $t/resources.ap_
