#!/usr/bin/env bash
# Starts the plug-in in its host: an Eclipse 4.26 IDE workbench assembled under target/ from the
# bundles listed in host/bundles.txt, with the IDE's install content and stand-ins from stubs/ and
# the update server's replacement (stubs/server) on 127.0.0.1.
#   bash host/run.sh         build if needed, assemble target/host (kept between runs) and start it
#   bash host/run.sh test    build, run the tests in a fresh target/test-host; non-zero on a failure
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
MODE=${1:-start}
PLUGIN=target/component.updater-1.0.0.jar
FRAGMENT=target/component.updater-1.0.0-tests.jar
CACHE=target/bundles

build() {
	if [ "$MODE" = test ] || [ ! -f $PLUGIN ] || [ -n "$(find pom.xml plugin.xml META-INF icons src -newer $PLUGIN | head -1)" ]; then
		mvn -q -B package
	fi
}

# "symbolic-name version" of a bundle jar; nothing for a plain jar
bsnver() {
	unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk '
		/^ / { v[k] = v[k] substr($0, 2); next }
		/:/ { k = substr($0, 1, index($0, ":") - 1); v[k] = substr($0, index($0, ":") + 2) }
		END { split(v["Bundle-SymbolicName"], b, ";"); gsub(/ /, "", b[1]);
			if (b[1] != "") print b[1], (v["Bundle-Version"] != "" ? v["Bundle-Version"] : "0.0.0") }'
}

# the host's bundles, once: target/bundles/<name>_<version>.jar
fetch_bundles() {
	[ -f $CACHE/.done ] && return
	rm -rf $CACHE target/bundles-pom && mkdir -p $CACHE target/bundles-pom
	local deps="" g a v
	while IFS=: read -r g a v; do
		deps+="<dependency><groupId>$g</groupId><artifactId>${a/ARCH/$(uname -m)}</artifactId><version>$v</version>"
		deps+="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
	done < <(grep -vE '^(#|debian:)' host/bundles.txt)
	cat > target/bundles-pom/pom.xml <<-EOP
		<project><modelVersion>4.0.0</modelVersion><groupId>host</groupId><artifactId>bundles</artifactId>
		<version>1</version><packaging>pom</packaging><dependencies>$deps</dependencies></project>
	EOP
	mvn -q -B -f target/bundles-pom/pom.xml dependency:copy-dependencies -DoutputDirectory=raw
	# org.eclipse.e4.core.di requires a bundle named javax.annotation
	printf 'Bundle-SymbolicName: javax.annotation\nBundle-Version: 1.3.5\n' > target/bundles-pom/javax.mf
	mv target/bundles-pom/raw/jakarta.annotation-api-1.3.5.jar target/bundles-pom/raw/javax.annotation.jar
	(cd target/bundles-pom/raw && jar ufm javax.annotation.jar ../javax.mf 2>/dev/null)
	local j
	for j in target/bundles-pom/raw/*.jar $(sed -n 's|^debian:\(.*\)|/usr/share/java/\1.jar|p' host/bundles.txt); do
		read -r bsn ver < <(bsnver "$j") || continue
		cp -L "$j" "$CACHE/${bsn}_$ver.jar"
	done
	touch $CACHE/.done
}

# assemble host folder $1 with the extra jars $2...: plugins, bundles.info, config.ini, install content
assemble() {
	local H=$1 j bsn ver level start
	shift
	mkdir -p "$H/plugins" "$H/configuration/org.eclipse.equinox.simpleconfigurator" "$H/stub-bin"
	cp -l $CACHE/*.jar "$H/plugins/" 2>/dev/null || cp $CACHE/*.jar "$H/plugins/"
	for j in "$@"; do
		read -r bsn ver < <(bsnver "$j")
		cp "$j" "$H/plugins/${bsn}_$ver.jar"
	done
	{
		echo "#version=1"
		for j in "$H"/plugins/*.jar; do
			read -r bsn ver < <(bsnver "$j")
			case $bsn in
				org.eclipse.equinox.simpleconfigurator) level=1 start=true ;;
				org.eclipse.equinox.common | org.apache.felix.scr | org.eclipse.equinox.event) level=2 start=true ;;
				org.eclipse.core.runtime) level=4 start=true ;;
				org.eclipse.osgi) level=-1 start=true ;;
				*) level=4 start=false ;;
			esac
			echo "$bsn,$ver,plugins/${j##*/},$level,$start"
		done
	} > "$H/configuration/org.eclipse.equinox.simpleconfigurator/bundles.info"
	cat > "$H/configuration/config.ini" <<-EOC
		osgi.bundles=org.eclipse.equinox.simpleconfigurator@1:start
		org.eclipse.equinox.simpleconfigurator.configUrl=file:org.eclipse.equinox.simpleconfigurator/bundles.info
		osgi.bundles.defaultStartLevel=4
		eclipse.application=org.eclipse.ui.ide.workbench
	EOC
	cp -r stubs/install/. "$H/"
	rm "$H/README.md"
	cp stubs/tools/upgrade-tool "$H/update/ExecuteUpdate_En.exe"
	cp stubs/tools/upgrade-tool "$H/update/ExecuteUpdate.exe"
	cp stubs/tools/cmd "$H/stub-bin/cmd"
	chmod +x "$H/update/"*.exe "$H/stub-bin/cmd"
}

cleanup() {
	[ -n "${SERVER:-}" ] && pkill -f "$SERVER"
	[ -n "${XVFB:-}" ] && kill "$XVFB"
	return 0
}
trap cleanup EXIT

# the update server's replacement on 127.0.0.1; its port, log and counts go to $1
start_server() {
	SERVER="UpdateServer.java $ROOT/stubs/server $ROOT/$1"
	rm -f "$1/port"
	mkdir -p "$1"
	java -cp target/classes/lib/fastjson-1.2.83.jar $ROOT/stubs/server/$SERVER > "$1/server.out" 2>&1 &
	for _ in $(seq 100); do [ -s "$1/port" ] && break; sleep 0.2; done
	[ -s "$1/port" ] || { cat "$1/server.out"; exit 1; }
}

start_display() {
	if [ -z "${DISPLAY:-}" ]; then
		Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp > /dev/null 2>&1 &
		XVFB=$!
		export DISPLAY=:99
		sleep 1
	fi
}

# launches the workbench of host folder $1 with the JVM options $2...; relaunches on exit code 23
launch() {
	local H=$1 rc
	shift
	while :; do
		set +e
		PATH="$ROOT/$H/stub-bin:$PATH" ${TIMEOUT:-} java "$@" -Dmrs.server.host=http://127.0.0.1:$(cat "$H/server/port") \
			-jar "$H"/plugins/org.eclipse.equinox.launcher_*.jar -configuration "$H/configuration" \
			-data "$H/workspace" -consoleLog -nosplash -clean
		rc=$?
		set -e
		[ $rc -eq 23 ] && [ "$MODE" != test ] || return $rc
	done
}

build
fetch_bundles
if [ "$MODE" = test ]; then
	H=target/test-host
	rm -rf $H
	assemble $H $PLUGIN $FRAGMENT
	# the plug-in's own daily check stays quiet: today's check is already recorded
	echo "{\"last_time\":\"$(date +%Y/%m/%d)\"}" > $H/update/DAILY_CHECK
	start_server $H/server
	start_display
	set +e
	TIMEOUT="timeout 900" launch $H -Dmrs.test.root=$ROOT 2>&1 | tee $H/test.log
	set -e
	result=$(grep -E '^([A-Za-z]+: )?[0-9]+ passed, [0-9]+ failed' $H/test.log | tail -1)
	echo "${result:-no test result: the run did not finish}"
	[[ "$result" =~ \ 0\ failed ]]
else
	H=target/host
	[ -f $H/configuration/config.ini ] || assemble $H $PLUGIN
	cp $PLUGIN $H/plugins/component.updater_1.0.0.jar
	start_server $H/server
	start_display
	launch $H
fi
