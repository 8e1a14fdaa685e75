#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with Debian's aapt (see shared/GUIDE.md).
# Run by exec-maven-plugin at generate-sources from the project's root.
set -euo pipefail
out=target; ex=$out/aars-x
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$ex"
res=(); pkgs=(net.symemex.imageselector)
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$ex/$name
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  dest=$out/classes; case "$name" in androidx.test*) dest=$out/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ "$dest" = "$out/classes" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"
# the game package the stand-in server hands out for downloads
mkdir -p "$out/test-classes/net/symemex/server"
aapt package -f -M stubs/server/game/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/test-classes/net/symemex/server/game.apk"
