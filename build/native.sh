#!/usr/bin/env bash
# Builds the JNI libraries: each directory src/main/c/<name>/ becomes <target>/native/lib<name>.so,
# made by gcc from its .c files against the JDK's JNI headers and linked with the flags in its
# optional file "ldlibs". A library is built again only when a file of its directory is newer.
# Usage: native.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
jdk=""
# JAVA_HOME may be unset or name a runtime without headers: then the JDK of javac.
for candidate in "${JAVA_HOME:-}" "$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"; do
    if [ -n "$candidate" ] && [ -f "$candidate/include/jni.h" ]; then
        jdk=$candidate
        break
    fi
done
[ -n "$jdk" ] || { echo "native.sh: no JDK with include/jni.h found" >&2; exit 1; }
mkdir -p "$target/native"
for dir in "$base"/src/main/c/*/; do
    [ -d "$dir" ] || continue
    name=$(basename "$dir")
    out="$target/native/lib$name.so"
    if [ -f "$out" ] && [ -z "$(find "$dir" -newer "$out" -print -quit)" ]; then
        continue
    fi
    ldlibs=""
    [ -f "$dir/ldlibs" ] && ldlibs=$(cat "$dir/ldlibs")
    # Only what a file marks JNIEXPORT is exported.
    gcc -shared -fPIC -O2 -Wall -fvisibility=hidden -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$out" "$dir"*.c $ldlibs
done
