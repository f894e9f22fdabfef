/*
 * Encrypts and decrypts text with SM2 on the sm2p256v1 curve through BouncyCastle, passing keys
 * and ciphertext as hex strings. encode turns the text into bytes, Base64-encodes them, encrypts
 * them with a hex public point and a fresh SecureRandom, and returns hex. decrypt1 undoes each
 * step with a hex private scalar. The Base64 step needs java.util.Base64, so only API 26 and up
 * run it: below that, decrypt1 returns an empty string and encode encrypts empty input. Each call
 * rebuilds the curve parameters and the engine, so the methods share no state.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.os.Build;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.bouncycastle.util.encoders.Hex;

/**
 *
 * SM2的密钥长度是256位的，但私钥d是使用256位二进制数表示，所以长度为32个字节
 * 公钥P=(Px,Py)是一个使用256位二进制数表示的坐标，所以长度为64个字节
 *
 */

public class SM2Utils {

    /**
     * @methodsName decrypt1
     * @description 解码的方法
     */
    public static String decrypt1(String sourceData, String privateKey)
            throws InvalidCipherTextException {
        // Curve, base point G and order N of the named curve; encode builds the same parameters,
        // so keys from either side fit.
        X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParameters = new ECDomainParameters(
                x9ECParameters.getCurve(),
                x9ECParameters.getG(),
                x9ECParameters.getN());

        byte[] cipherData = Hex.decode(sourceData);
        // d is parsed as base 16, for example 64 hex digits for the 32-byte key; a non-hex string
        // throws NumberFormatException before any decryption.
        BigInteger privateKeyD = new BigInteger(privateKey, 16);
        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(privateKeyD, domainParameters);
        SM2Engine sm2Engine = new SM2Engine();
        // false puts the engine in decryption mode with the private key; a ciphertext that fails
        // to decrypt surfaces as InvalidCipherTextException from processBlock.
        sm2Engine.init(false, privateKeyParameters);
        String result = "";
        byte[] in = {};
        try {
            // 解密得到的是Base64编码的明文
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                in = Base64.getDecoder().decode(sm2Engine.processBlock(cipherData, 0, cipherData.length));
            }
            // Uses the platform default charset, which matches the getBytes() call in encode when
            // both run on the same platform.
            result = new String(in);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * @methodsName encode
     * @description 编码的方法
     */
    public static String encode(String publicKey, String data) {
        ByteUtils.fromHexString(publicKey);


        X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),
                sm2ECParameters.getG(), sm2ECParameters.getN());

        ECCurve curve = sm2ECParameters.getCurve();
        //将public key还原成椭圆曲线上的点
        ECPoint ecPoint = curve.decodePoint(Hex.decode(publicKey));
        //将publicKey str还原成一个公钥对象
        ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(ecPoint, domainParameters);

        SM2Engine sm2Engine = new SM2Engine();

        // The random source feeds SM2's per-message ephemeral key, so encrypting the same data
        // twice yields different hex.
        ParametersWithRandom parametersWithRandom =
                new ParametersWithRandom(publicKeyParameters, new SecureRandom());
        // 设置sm2为加密模式
        sm2Engine.init(true, parametersWithRandom);

        byte[] arrayOfBytes = null;
        try {
            // 明文先做Base64编码再加密
            byte[] in = {};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                in = Base64.getEncoder().encode(data.getBytes());
            }
            // The whole Base64 array is encrypted as one block; decrypt1 expects exactly this
            // output after hex decoding.
            arrayOfBytes = sm2Engine.processBlock(in, 0, in.length);
        } catch (Exception e) {
        }
        // Hex.toHexString emits lowercase; Hex.decode in decrypt1 accepts either case, as the
        // uppercase ciphertext in main shows.
        return Hex.toHexString(arrayOfBytes);
    }


    /**
     * Manual check: decrypts a fixed ciphertext, encrypts 12345678 with a fixed public key, and
     * logs both results through XLog.
     */
    public static void main() throws Exception {

        String cipherText = "043409A606B96E9DB5E81F14B38F86DFC3714579E20C998B4933792FA1240E3BF8BEA2720E08067A1CEFE78BE83A645A464EC8EB1A6699C57CC53376B929E862EDA40E5C45B57ED9C47A0D153CE3F753B6F43FA23196C404047E7DEEE0BA9C7C20D9EA362C0CC7BD0EDF06DB6D30417AB6";
        String privateKeyHex = "YOUR_SM2_PRIVATE_KEY_HEX";
        XLog.i(decrypt1(cipherText, privateKeyHex));



       String data = encode("043dcf95a67d53f60f36608e76b4a482900115fccee642ecbbba6c31b78e750c04b5876b7a8603d65ba632fff3320ce4b9090ea8651157b8b40f2c576ac882d7e9","12345678");
        XLog.i(data);
    }

}
