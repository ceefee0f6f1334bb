#!/usr/bin/env bash
# Fetches the React Native packages the app builds against from the npm registry into node_modules/:
# react-native (its tarball ships the AAR and POM as a Maven repository under android/),
# react-native-splash-screen and react-native-gesture-handler (Java sources that the build compiles).
set -euo pipefail
cd "$(dirname "$0")/.."
for spec in react-native@0.59.10 react-native-splash-screen@3.2.0 react-native-gesture-handler@1.3.0; do
  name=${spec%@*}
  version=${spec##*@}
  dir=node_modules/$name
  if [ -f "$dir/package.json" ] && grep -q "\"version\": \"$version\"" "$dir/package.json"; then
    continue
  fi
  rm -rf "$dir" && mkdir -p "$dir"
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack --silent "$spec" >/dev/null)
  tar xzf "$tmp"/*.tgz -C "$dir" --strip-components=1
  rm -rf "$tmp"
done
