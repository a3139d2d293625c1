/*
 * Checks that content was signed under a certificate chain that leads to an embedded trust store.
 * The constructor builds a certificate factory, a PKIX path validator and trust parameters from
 * that store, and keeps any failure instead of throwing it. validate parses the chain and reads
 * the signature. It then runs expiry, common-name, chain-trust and signature checks against the
 * first certificate, throwing at the first failure. validate is synchronized, so calls on one
 * instance run one at a time while they reuse the shared factory and validator.
 */
package com.amazon.uitoolkit.security;

import android.net.http.SslCertificate;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.amazon.uitoolkit.util.StreamUtil;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

public class SecureContentValidator
{
    /**
     * The leaf certificate's issued-to CN must equal this string exactly, including case.
     */
    public static final String AMAZON_CERT_COMMON_NAME = "Amazon.com, Inc.";

    /**
     * Password of the public cert key store. This is for retrieving
     * the entries from the keystore.
     */
    public static final char[] BOUNCY_CASTLE_PASSWORD = "dontcare".toCharArray();

    // Constants for setting up
    private static final String BOUNCY_CASTLE_KEY_STORE_TYPE = "BKS";
    private static final String DEFAULT_CERTIFICATE_TYPE = "X.509";
    private static final String DEFAULT_CERT_PATH_VALIDATOR_ALGORITHM = "PKIX";

    // Variables holding objects required for certification path validation.
    private final CertificateFactory mCertificateFactory;
    private final CertPathValidator mCertPathValidator;
    /**
     * Its trust anchors are the keystore's trusted certificate entries, with revocation checking
     * turned off.
     */
    private final CertPathParameters mTrustedCertPathParameters;

    // Throwable that is thrown during initializing the variables above
    private final Throwable mInitError;

    /**
     * Each call returns a new memoizing supplier, so caching holds only within that supplier; the
     * constructor calls get once on each. Checked failures are wrapped in RuntimeException, and
     * the constructor unwraps them.
     */
    public Supplier<CertificateFactory> provideCertificateFactory() {
        return Suppliers.memoize(new Supplier<CertificateFactory>() {
            @Override
            public CertificateFactory get() {
                try {
                    return CertificateFactory.getInstance(DEFAULT_CERTIFICATE_TYPE);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public Supplier<CertPathValidator> provideCertPathValidator() {
        return Suppliers.memoize(new Supplier<CertPathValidator>() {
            @Override
            public CertPathValidator get() {
                try {
                    return CertPathValidator.getInstance(DEFAULT_CERT_PATH_VALIDATOR_ALGORITHM);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * PKIXParameters throws when the keystore has no trusted certificate entries, and that failure
     * becomes the init error.
     */
    public Supplier<CertPathParameters> provideTrustedCertPathParameters() {
        return Suppliers.memoize(new Supplier<CertPathParameters>() {
            @Override
            public PKIXParameters get() {
                try {
                    PKIXParameters params = new PKIXParameters(getKeyStore());
                    // No CRL or OCSP lookups are made during path validation.
                    params.setRevocationEnabled(false);
                    return params;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Decodes the string from Base64, gunzips it and loads the result as a BKS store with the
     * shared password. The stream is closed even when loading fails. Any decode, format or
     * password error propagates to the calling supplier.
     */
    private static KeyStore getKeyStore() throws Exception {
        String keyStoreString = "H4sIAAAAAAAAAGNgYGBkYGAQ4eE5LKwxp321mKVA3tR8fhGeR5cWMTCwrmdkYDQAKilm2n5xPgMIsEbomRpYMjCwXDdoYrls0MS8ewEzEyMTk4DErYvz1Gpf7PZSjDh7Jtvay4CXjVOrzaPtOy8jIysrg0HjKUNuA0425lAWNmGm0GBDcQNREIdLmC8stSgzODM9T0fBMy9Zz1DeQBYkwS0sBpNQCCkqLS5R8EstKc8vyja0MrCAKDDUSNZUMDIwMFNANUJBV8Etv0ghsbQkI78osyo1RaG0OFUhPy+n0tDVwBmkl1nYBm64c05icbGCsUJAaVJOZrJCQFFmbmJRpYJzalFJZlpmcmJJZn6egiPErJJKoNnupgZy4rwGZoaGBhYGYBAlzmtsZmBuaGZkbGppahk1vDzbxKiEHJmMrAzMTYz8DEBxLqYmRkaG9SocHJpVpvMSeFY997b2u1Ozx8ZVZrf2g3+aTD/DORantIqqf/249oRhZ6zSC61Vy5w29//YGbp943bvzf/669jD37x3vp2WJJp4PoF3yY17Px4cTuKwDRF+7XkqMqRV7al2v/T8118XTjxk7HnDOTkryPtS/4uCQN+LnZnVxwu+bb4jVHK7OtY77PK0/aLlCzd8WaT6ab3MpHSJp1/YWN5P2PmE4cldq62S/5l2fbF596D7tXn3my/X13z69sF2/d3SicaSsjIOp0tUJBUn3xT5t0Yr6Hj/VRbPJ73J7h02mc2n/7nv1a7zPzp1Hd/cKxedD6QXPxbhqHtqP794hzHX+Vh7k/ZpXe+CX6iKMjEDc8nixk0GjesN+IEBLivMyPifhdWAGUgZ8IEE+EECLMB8wmaQy8ahzQbMEOyMPCyJBvELYxdEG0QahBuEinECoyI9VT89M81A0UDegJ2NVZuPmUmKRaT/6WWptjW9fdmHzzdkXfGQ0KmW1DNQFVPOKCkpsNLXz8lPz9crA0ZwMTCC9ZLzc/XLisFiIJNAqUuWj0WMRaT+curyQ3ff7P5gwPnZ2fIX03pjQ2O0PMoMis3JKl4G8Unnb0jN0Ld9dWem7t7yb0srlSzeHFm+oEJobRKfa0HK0efT03RncNbFr792RiP1E+MqDin3ez9/1kyK4shU4L1pl5tnw5t34xnbRAeJnT8Ovr1/23HVg2kKJ8+miFo0npzyblGLJrdwft9tnruqTLeXdEu6XHKsYs30ivBPOFXXlMXNtEpV3HLr7frnLalaU7v2tt2LaxRr1hU4c+/viiatXA15Xu4jT59LqUk+/CKYL7B16p/nTqxGt8/NDYzT2Dav9XL0+6W1rg5Ffdv5svnYfhubehTumKvefSQ1nretbI5L1bepMd9ijTiMl4Rsk7DPiPnk5NVqEdIcf/GFzqc1gtdWvE3OYug54LNhwf+GTxZ7mfTPhjqlnitW6AUArTNFcScFAAA=";
        byte[] keyStoreData = Base64.decode(keyStoreString, Base64.DEFAULT);
        KeyStore keyStore = KeyStore.getInstance(BOUNCY_CASTLE_KEY_STORE_TYPE);
        InputStream keyStoreInputStream = new GZIPInputStream(new ByteArrayInputStream(keyStoreData));
        try {
            keyStore.load(keyStoreInputStream, BOUNCY_CASTLE_PASSWORD);
        } finally {
            StreamUtil.finallyClose(keyStoreInputStream);
        }
        return keyStore;
    }

    /**
     * Never throws for setup problems. The first failing supplier stops the rest, and its cause is
     * kept in mInitError. The field for the failing supplier and every later one stay null.
     */
    public SecureContentValidator() {
        CertificateFactory certificateFactory = null;
        CertPathValidator certPathValidator = null;
        CertPathParameters trustedCertPathParameters = null;
        Throwable initError = null;

        try {
            certificateFactory = provideCertificateFactory().get();
            certPathValidator = provideCertPathValidator().get();
            trustedCertPathParameters = provideTrustedCertPathParameters().get();
        } catch (Exception e) {
            // Keep the cause so that validate() can report the failure
            initError = e.getCause();
        }

        mCertificateFactory = certificateFactory;
        mCertPathValidator = certPathValidator;
        mTrustedCertPathParameters = trustedCertPathParameters;
        mInitError = initError;
    }

    /**
     * @throws GeneralSecurityException
     *     If initialization failed or the certificates or signature are not valid
     * @throws IOException
     *     Failure reading one of the input streams
     */
    public synchronized void validate(
            @NonNull InputStream certificatesInputStream,
            @NonNull InputStream signatureInputStream,
            @NonNull InputStream unsignedContentInputStream)
            throws IOException, GeneralSecurityException {
        // After a failed constructor every call fails here before any stream is read, so the null
        // fields are never touched.
        if (mInitError != null) {
            throw new GeneralSecurityException("Initialization failed", mInitError);
        }

        CertPath certPath = parseCertificateChain(certificatesInputStream);
        // The first certificate in the input is treated as the leaf, so the input must list it
        // before its issuers, the order PKIX validation expects as well.
        X509Certificate leafCertificate = (X509Certificate) certPath.getCertificates().get(0);

        byte[] signatureBytes = extractSignatureBytes(signatureInputStream);

        // Only the leaf's dates are checked here, against the current time; path validation below
        // covers the rest of the chain.
        checkCertificateExpiration(leafCertificate);
        checkCommonName(leafCertificate);
        checkCertificateChainTrust(certPath);
        // Signature verification comes last, so the content stream is read only after the
        // certificate has passed every other check. None of the three streams is closed here, so
        // the caller keeps ownership of them.
        checkSignature(leafCertificate, signatureBytes, unsignedContentInputStream);
    }

    /**
     * Parse the certificate chain from {@code certificatesInputStream}.
     */
    private CertPath parseCertificateChain(InputStream certificatesInputStream) throws CertificateException {
        // generateCertificates will auto detect the encoding and parse the certificates
        InputStream bufferedInputStream = new BufferedInputStream(certificatesInputStream);
        // The cast holds because the factory is of type X.509, and the collection keeps the
        // stream's certificate order.
        Collection<X509Certificate> certificatesCollection = (Collection<X509Certificate>) mCertificateFactory.generateCertificates(bufferedInputStream);

        // Reject empty input
        if (certificatesCollection.size() == 0) {
            // Reporting empty input as a CertificateException keeps validate from ever calling
            // get(0) on an empty path.
            throw new CertificateException("Certificates input is empty");
        }
        return mCertificateFactory.generateCertPath(new ArrayList<X509Certificate>(certificatesCollection));
    }

    /**
     * Retrieve an array from the signatureInputStream.
     */
    private byte[] extractSignatureBytes(InputStream signatureInputStream) throws IOException {
        // Retrieve the signature from signatureInputStream
        return ByteStreams.toByteArray(signatureInputStream);
    }

    /**
     * Verifies that the certificate has not expired and is already valid.
     */
    private void checkCertificateExpiration(X509Certificate leafCertificate) throws CertificateExpiredException, CertificateNotYetValidException {
        // Check certificate is valid
        leafCertificate.checkValidity();
    }

    /**
     * Verify that the common name (CN) is as recognized.
     */
    private void checkCommonName(X509Certificate leafCertificate) throws CertPathValidatorException {
        // Parse common name
        String commonName = parseCommonName(leafCertificate);
        // Calling equals on the constant means a missing CN, returned as null, fails the match
        // instead of throwing.
        if (!AMAZON_CERT_COMMON_NAME.equals(commonName)) {
            throw new CertPathValidatorException("Unrecognized common name");
        }
    }

    /**
     * Returns the common name the certificate was issued to.
     */
    String parseCommonName(X509Certificate certificate) {
        // parse common name from leaf certificate
        return new SslCertificate(certificate).getIssuedTo().getCName();
    }
    /**
     * Ensure the chain properly follows to a trusted source.
     */
    private void checkCertificateChainTrust(CertPath certificateChain) throws CertPathValidatorException, InvalidAlgorithmParameterException {
        // check trusted key store
        mCertPathValidator.validate(certificateChain, mTrustedCertPathParameters);
    }

    /**
     * Verifies the content signature with the leaf certificate's public key.
     */
    private void checkSignature(X509Certificate leafCertificate, byte[] signatureBytes, InputStream unsignedContentInputStream)
            throws NoSuchAlgorithmException, InvalidKeyException, IOException, SignatureException {
        // Uses the algorithm that signed the leaf certificate itself, for example SHA256withRSA.
        // The content must therefore have been signed with that same algorithm and the leaf's
        // private key.
        Signature signatureVerifier = Signature.getInstance(leafCertificate.getSigAlgName());

        // initialize with the leaf certificate
        signatureVerifier.initVerify(leafCertificate);

        // Retrieve the content to be verified from contentInputStream.
        InputStream bufferedUnsignedContentInputStream = new BufferedInputStream(unsignedContentInputStream);
        // Content is fed in chunks of up to 1024 bytes. A 2500-byte stream gives updates of 1024,
        // 1024 and 452 bytes, and an empty stream gives none.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = bufferedUnsignedContentInputStream.read(buffer)) != -1) {
            signatureVerifier.update(buffer, 0, length);
        }

        // verify returns false on a mismatch. Turning that into an exception keeps validate's rule
        // that returning normally means every check passed.
        if (!signatureVerifier.verify(signatureBytes)) {
            throw new SignatureException("Signature verification failed");
        }
    }
}
