#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the AARs that Maven copied to target/aars on
# the class path (target/classes) and compiles the app's manifest and res/ together with the AARs'
# resources into target/resources.ap_ and the R classes of the app and of each library package.
# The test-scoped AARs in target/test-aars only give their classes to target/test-classes.
set -euo pipefail
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/test-aars/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aar/test.jar" && unzip -qo "$target/aar/test.jar" -d "$target/test-classes"
done
resources=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
    # aapt 1 knows ids only as <item type="id" .../>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    resources+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I "$target/framework.jar" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
