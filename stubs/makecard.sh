#!/usr/bin/env bash
# Makes a stand-in XCA card (see tw/com/chttl): a PKCS#12 file with a signing and an encryption
# RSA 2048 key pair, the PIN being the store password, and exports the encryption certificate to
# the folder the certificate-lookup stand-in serves.
# Usage: stubs/makecard.sh NAME "CN=甲國小, L=中正區, ST=臺北市, C=TW" PIN [card folder] [certificate folder]
set -euo pipefail
name=$1 dn=$2 pin=$3
cards=${4:-$(dirname "$0")/cards} certs=${5:-$(dirname "$0")/certs}
mkdir -p "$cards" "$certs"
card=$cards/$name.p12
rm -f "$card"
keygen() {
  keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -genkeypair -keystore "$card" -storetype PKCS12 \
    -storepass "$pin" -keyalg RSA -keysize 2048 -validity 3650 -dname "$dn" \
    -ext AIA=ocsp:uri:http://localhost/ocsp "$@"
}
keygen -alias sign -ext KeyUsage=digitalSignature,nonRepudiation
keygen -alias encrypt -ext KeyUsage=keyEncipherment,dataEncipherment
keytool -exportcert -keystore "$card" -storepass "$pin" -alias encrypt -file "$certs/$name.cer"
echo "card $card, encryption certificate $certs/$name.cer"
