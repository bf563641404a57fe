#!/usr/bin/env bash
# Starts the app on its host: builds if needed, starts the site stand-in (stubs/site), and runs AppHost under
# Robolectric, which prints the screen's texts and the path of its PNG.
cd "$(dirname "$0")/.." && mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false "$@"
