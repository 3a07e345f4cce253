#!/usr/bin/env bash
# Android steps of the Maven build (called by maven-antrun-plugin in initialize):
# extract the AARs, make their res/ readable for Debian's aapt 1, link src/main/res with them
# into R classes and the resource apk that Robolectric loads, and put the AARs' classes on the
# class path.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "Debian's aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }
python3 build/sync_sources.py
# target/classes is made anew each build, so no class of a file that left the build stays behind
rm -rf $T/classes
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  case "$name" in
    monitor-*|espresso-idling-resource-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$OLDPWD/$j"); fi
  done
done
# the libraries' META-INF goes, but for the *.kotlin_module files that Kotlin needs to see their
# top-level functions
for meta in $T/classes/META-INF $T/test-classes/META-INF; do
  if [ -d "$meta" ]; then
    find "$meta" -type f ! -name '*.kotlin_module' -delete
    find "$meta" -mindepth 1 -type d -empty -delete
  fi
done

# public.xml for the ids that the first commit's R pieces state (build/public_ids.py)
python3 build/public_ids.py src/main/java src/main/res $T/aars $T/res-pins

args=()
pkgs=()
for dir in $T/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=($(cat build/r-packages.txt))
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res -S $T/res-pins "${args[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
