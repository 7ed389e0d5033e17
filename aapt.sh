#!/usr/bin/env bash
# Called by exec-maven-plugin (generate-sources), cwd = project basedir. Needs Debian's aapt, unzip.
# $1/$2: compile-/test-scope AAR lists from dependency:build-classpath, $3: framework-res.apk
# Unpacks AARs, extracts their classes.jar into target/classes (compile + test classpath),
# runs aapt once -> R.java for the app and library packages (same ids) + target/resources.ap_
set -eu
main_aars=$(tr ':' '\n' < "$1"); test_aars=$(tr ':' '\n' < "$2"); framework=$3
out=target; gen=$out/generated-sources/r
rm -rf "$out/aar" "$gen"; mkdir -p "$gen" "$out/classes" "$out/test-classes"

res=(-S src/main/res); assets=(); pkgs=(com.yj.homework.update); n=10
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $main_aars; do                     # Maven classpath order = overlay priority
  n=$((n+1)); d=$out/aar/$n-$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  # an R class is needed for every library whose code references its own R
  [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null && pkgs+=("$pkg")
done
for aar in $test_aars; do                     # test-only AARs (androidx.test:monitor for Robolectric)
  grep -qxF "$aar" <<<"$main_aars" && continue
  mkdir -p "$out/aar-test"; unzip -qo "$aar" classes.jar -d "$out/aar-test" && unzip -qo "$out/aar-test/classes.jar" -d "$out/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
