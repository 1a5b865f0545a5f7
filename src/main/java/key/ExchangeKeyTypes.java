/*
 * EnumMap keys naming each value passed along during key exchange and download.
 */
package key;

/**
 * 金鑰交換過程中各項資料的鍵值。
 */
public enum ExchangeKeyTypes {
	DHParameterSpec, ServerPublicKeyPair, ServerPublicKey, ShareAESKey, EncryptedXML
}
