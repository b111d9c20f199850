#!/bin/bash
# Starts and stops the stand-in for the app's backend: http on 127.0.0.1:80, https on 127.0.0.1:443.
#   stubs/server/server.sh start   builds when needed, makes the key stores on first run, starts it in
#                                  the background and waits until both ports answer
#   stubs/server/server.sh stop    stops it
# It listens on the address of the first line of stubs/hosts, where the app's JVM sends every host.
# Build output, key stores, pid and log (target/server.log) go under stubs/server/target/.
cd "$(dirname "$0")" || exit 1
T=target
GSON=$T/lib/gson-2.10.1.jar
PASS=changeit
ADDR=$(awk '!/^#/ { print $1; exit }' ../hosts)

running() {
	[ -f $T/server.pid ] && kill -0 "$(cat $T/server.pid)" 2>/dev/null
}

case "$1" in
start)
	if running; then
		echo "backend stand-in already running (pid $(cat $T/server.pid))"
		exit 0
	fi
	mkdir -p $T
	if [ ! -f $GSON ]; then
		mvn -q -B -Dstyle.color=never dependency:copy -Dartifact=com.google.code.gson:gson:2.10.1 -DoutputDirectory=$T/lib || exit 1
	fi
	if [ ! -f $T/classes/Server.class ] || [ -n "$(find src -newer $T/classes/Server.class)" ]; then
		rm -rf $T/classes
		javac -encoding UTF-8 -d $T/classes -cp $GSON src/*.java || exit 1
	fi
	# One key whose SAN names every host in stubs/hosts; the app trusts its certificate (truststore.jks).
	if [ ! -f $T/server.p12 ] || [ ../hosts -nt $T/server.p12 ]; then
		rm -f $T/server.p12 $T/server.cer $T/truststore.jks
		SAN=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' ../hosts)
		keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-stand-in \
			-ext SAN=$SAN -keystore $T/server.p12 -storetype PKCS12 -storepass $PASS 2>/dev/null || exit 1
		keytool -exportcert -rfc -alias server -keystore $T/server.p12 -storepass $PASS -file $T/server.cer 2>/dev/null || exit 1
		keytool -importcert -noprompt -alias server -file $T/server.cer -keystore $T/truststore.jks \
			-storetype JKS -storepass $PASS 2>/dev/null || exit 1
	fi
	# fds 3-9 are closed for it: a lock its caller holds (flock) must not stay held by the server
	nohup java -cp $T/classes:$GSON Server data.json $T/server.p12 $PASS $ADDR > $T/server.log 2>&1 3>&- 4>&- 5>&- 6>&- 7>&- 8>&- 9>&- &
	echo $! > $T/server.pid
	for i in $(seq 100); do
		if (echo > /dev/tcp/$ADDR/80) 2>/dev/null && (echo > /dev/tcp/$ADDR/443) 2>/dev/null; then
			echo "backend stand-in started (pid $(cat $T/server.pid)), log: stubs/server/$T/server.log"
			exit 0
		fi
		if ! running; then
			break
		fi
		sleep 0.2
	done
	echo "backend stand-in did not start:" >&2
	cat $T/server.log >&2
	running && kill "$(cat $T/server.pid)"
	exit 1
	;;
stop)
	if running; then
		kill "$(cat $T/server.pid)"
		while running; do
			sleep 0.1
		done
		echo "backend stand-in stopped"
	fi
	rm -f $T/server.pid
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
