/*
 * Builds a TLS socket factory for commons HttpClient that presents a client certificate and trusts
 * a CA certificate plus two server certificates. The constructor loads the three X.509
 * certificates and a PKCS12 client keystore, then adds the certificates to that same keystore. It
 * initialises both the key managers and the trust managers from that one store and keeps the
 * resulting factory in sf. Every createSocket overload goes through factory(), so a failure during
 * construction only surfaces later, as an IOException when a connection is opened.
 */
package TalveLio.sped;

import TalveLio.misc.certReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class seSSLCertSocketFactory implements SecureProtocolSocketFactory {
	private static final Log LOG = LogFactory.getLog(seSSLCertSocketFactory.class);
	/**
	 * Built per district in the constructor; the same password unlocks the PKCS12 store and the
	 * private key inside it, as kmf.init requires.
	 */
	private String PASSWORD = "";
    private SSLSocketFactory sf;
    private boolean useResourceCerts = true;
    public seSSLCertSocketFactory(String caCert, String clientCert, String dist) {
		PASSWORD = "KEYSTORE_PASSWORD_PREFIX" + dist;
		try {
			// The BouncyCastle provider must be registered before KeyStore.getInstance("PKCS12",
			// "BC") below, which otherwise fails with NoSuchProviderException.
			Security.addProvider(new BouncyCastleProvider());
			SSLContext sc = SSLContext.getInstance("TLS");
			certReader CertRead = new certReader();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = null;
			X509Certificate sert = null;
			X509Certificate serp = null;
			// Both branches read the same three certificate names, either through certReader or
			// from files on disk.
			if (useResourceCerts) {
				cert = (X509Certificate) cf.generateCertificate(CertRead.getCertificate(certReader.SPECIALED, caCert));
				sert = (X509Certificate) cf.generateCertificate(CertRead.getCertificate(certReader.SPECIALED, "sertServerSer.cer"));
				serp = (X509Certificate) cf.generateCertificate(CertRead.getCertificate(certReader.SPECIALED, "serpServer.cer"));
			} else {
				System.out.println("Reading certificates out of Projects: " + caCert);
				cert = (X509Certificate) cf.generateCertificate(new FileInputStream("/home/devuser/Projects/SpedTransTest/" + caCert));
				sert = (X509Certificate) cf.generateCertificate(new FileInputStream("/home/devuser/Projects/SpedTransTest/sertServerSer.cer"));
				serp = (X509Certificate) cf.generateCertificate(new FileInputStream("/home/devuser/Projects/SpedTransTest/serpServer.cer"));
			}
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			if (useResourceCerts) {
				ks.load(CertRead.getCertificate(certReader.SPECIALED, clientCert), PASSWORD.toCharArray());
			} else {
				ks.load(new FileInputStream("/home/devuser/Projects/SpedTransTest/" + clientCert), PASSWORD.toCharArray());
			}
			// The CA and server certificates go into the client keystore under distinct aliases,
			// so the one store serves as key material for kmf and trust material for tmf.
			ks.setCertificateEntry("storeca", cert);
			ks.setCertificateEntry("serp", serp);
			ks.setCertificateEntry("sert", sert);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, PASSWORD.toCharArray());
			// A null SecureRandom lets JSSE use its default randomness source.
			sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			sf = sc.getSocketFactory();
		} catch (Exception e) {
			System.out.println("unable to create the SSLSocketFactory sf object");
			e.printStackTrace();
		}
	}
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket)factory().createSocket(host, port, clientHost, clientPort);
		return sslSocket;
	}
	/**
	 * The connection params are ignored, so no timeout from them is applied to the socket.
	 */
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort, org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException, UnknownHostException {
		return createSocket(host, port, clientHost, clientPort);
	}
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket)factory().createSocket(host, port);
		return sslSocket;
	}
	/**
	 * Wraps an already connected socket in TLS; autoClose decides whether closing the TLS socket
	 * also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket)factory().createSocket(socket, host, port, autoClose);
		return sslSocket;
	}
	/**
	 * Guards every socket creation against a constructor that failed to build sf.
	 */
	private SSLSocketFactory factory() throws IOException {
		if (sf == null) {
			throw new IOException("SSLSocketFactory sf object is not available");
		}
		return sf;
	}
}
