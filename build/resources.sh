#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar, puts their classes on
# the class path (target/classes, or target/test-classes for the test libraries) and runs Debian's aapt over
# the app's and the libraries' resources: R.java for the app and every library package, and the resource
# package with its test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
U=$T/aar-unpacked
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$U/$name
    unzip -q -o "$aar" -d "$dir"
    case $name in
        monitor|espresso-idling-resource) out=$T/test-classes ;;
        *) out=$T/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$package")
    fi
done

# aapt 1 does not read three forms that aapt 2 wrote into the libraries' resources.
python3 - "$U" <<'PY'
import glob, os, re, sys
for path in glob.glob(os.path.join(sys.argv[1], "*", "res", "*", "*.xml")):
    text = open(path, encoding="utf-8").read()
    folder = os.path.basename(os.path.dirname(path))
    if folder.startswith("values"):
        text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)

        def styleable(match):
            seen = set()
            def attr(a):
                name = re.search(r'name="([^"]*)"', a.group(0)).group(1)
                if name in seen:
                    return ""
                seen.add(name)
                if name.startswith("android:"):
                    return re.sub(r'\s*format="[^"]*"', "", a.group(0))
                return a.group(0)
            return re.sub(r'<attr\b[^>]*/>', attr, match.group(0))
        text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)
    else:
        text = text.replace('"@id/', '"@+id/')
    open(path, "w", encoding="utf-8").write(text)
PY

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.zendetix.photograph.translate
EOF
