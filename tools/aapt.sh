#!/usr/bin/env bash
# Build step (run by the pom's antrun): unpacks each AAR that Maven copied into $T/aars-main and
# $T/aars-test, puts its classes.jar and libs/*.jar onto the class path (target/classes or
# target/test-classes), and runs Debian's aapt over the app's res and each AAR's res to make R.
set -e
T="$1"; FRAMEWORK="$2"; RES=(); PKGS=""
rm -rf "$T/aar"; mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for scope in main test; do
    dest="$T/classes"; [ $scope = test ] && dest="$T/test-classes"
    for a in "$T"/aars-$scope/*.aar; do
        n=$(basename "$a" .aar)
        if [ $scope = test ] && [ -f "$T/aars-main/$n.aar" ]; then continue; fi
        d="$T/aar/$scope/$n"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qqo "$j" -x 'META-INF/*' 'module-info.class' -d "$dest"; fi
        done
        if [ $scope = main ]; then
            if [ -d "$d/res" ]; then
                # aapt 10 rejects <id name="x"/> in values files.
                find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
                RES+=(-S "$d/res")
            fi
            PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES[@]}" -A src/main/assets --extra-packages "${PKGS#:}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
