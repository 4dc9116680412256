#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path (target/classes) and
# links the app's and the libraries' res with Debian's aapt into target/res.apk, which Robolectric
# reads, with an R class for each library. The committed R.java stays the app's R: every id in it
# must come out of aapt with the same value (src/main/res/values/public.xml pins them).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/classes $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res_args=(-S src/main/res)
packages=()
for dep in $(tr ':' '\n' < $T/deps.txt); do
  case "$dep" in *.aar) ;; *) continue ;; esac
  dir=$T/aar/$(basename "$dep" .aar)
  unzip -q -o "$dep" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  if [ -d "$dir/res" ]; then
    # aapt 1 knows no <id name="x"/> and no android:lStar (API 31); the local attr keeps the
    # R.styleable field that core reads.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
echo "${res_args[*]}" > $T/aapt-res-args.txt
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FRAMEWORK \
  -F $T/res.apk -m -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
generated=$T/generated-sources/r/gr/zennorio/radio/R.java
status=0
while read -r type name value; do
  got=$(awk -v t="$type" -v n="$name" '$0 ~ "class " t " " {c=1} c && $0 ~ "int " n "=" {sub(/.*=/, ""); sub(/;.*/, ""); print; exit}' "$generated")
  if [ "$got" != "$value" ]; then echo "R.$type.$name is $value in R.java but ${got:-missing} in aapt's R" >&2; status=1; fi
done < <(awk '/static final class/ {t=$5} /public static int/ {sub(/;/, "", $6); print t, $4, $6}' src/main/java/gr/zennorio/radio/R.java)
rm "$generated"
exit $status
