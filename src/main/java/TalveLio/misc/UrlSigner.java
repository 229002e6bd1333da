/*
 * Produces the path-and-query part of a URL with an HMAC-SHA1 signature appended, using a key read
 * once per instance from a system property. The scheme and host are dropped from the result.
 */
package TalveLio.misc;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a geocoder request for a client id: the path and query of the URL get
 * "&signature=" and the URL-safe Base64 HMAC-SHA1 of them, keyed with the client's private key
 * (setting talvelio.geocode.signingKey, URL-safe Base64). Without a key the path and query
 * come back unsigned.
 */
public class UrlSigner
{
	private byte[] key;

	public UrlSigner()
	{
		String keyS = System.getProperty("talvelio.geocode.signingKey", "");
		// A blank or missing property leaves key null, and signRequest then returns the resource
		// unsigned. A value that isn't URL-safe Base64 makes the constructor throw.
		key = keyS.equals("") ? null : Base64.getUrlDecoder().decode(keyS);
	}

	public String signRequest(String urlString) throws Exception
	{
		URL url = new URL(urlString);
		String resource = url.getPath() + (url.getQuery() == null ? "" : "?" + url.getQuery());
		if (key == null) return resource;
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] sig = mac.doFinal(resource.getBytes(StandardCharsets.UTF_8));
		return resource + "&signature=" + Base64.getUrlEncoder().encodeToString(sig);
	}
}
