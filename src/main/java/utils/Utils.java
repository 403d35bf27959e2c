package utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	
	private static final Pattern MAIL_PATTERN = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Collapses doubled file separators, as they come from joining a folder that already ends
	 * with one and a file name.
	 */
	public static String deleteSlashInPath(String path) {
		String sep = getOsFileSeperator();
		while (path.contains(sep + sep)) {
			path = path.replace(sep + sep, sep);
		}
		return path;
	}
	
	public static byte[] convertFileToByteArray(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
	
	public static String getOsFileSeperator() {
		return File.separator;
	}
	
	public static String getUserHomePath() {
		return System.getProperty("user.home");
	}
	
	/**
	 * Null when the folder does not exist.
	 */
	public static File[] listFiles(String dir) {
		return new File(dir).listFiles();
	}
	
	/**
	 * Deletes the files of the folder whose name starts with part (a company's logo prefix), so
	 * another company whose name ends the same keeps its files.
	 */
	public static void deleteFileWithContainingName(String dir, String part) {
		File[] files = listFiles(dir);
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(part)) {
					f.delete();
				}
			}
		}
	}
	
	/**
	 * Draws the image on white into an opaque RGB image, as JPEG needs it.
	 */
	public static BufferedImage convertImgToJPEG(BufferedImage img) {
		BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(img, 0, 0, Color.WHITE, null);
		g.dispose();
		return rgb;
	}
	
	public static BufferedImage resizeImage(BufferedImage img, int w, int h) {
		BufferedImage resized = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = resized.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return resized;
	}
	
	/**
	 * The image scaled to fit into w x h, keeping its proportions.
	 */
	public Image getResizedScaledImage(BufferedImage img, int w, int h) {
		double scale = Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
		return img.getScaledInstance(Math.max(1, (int) (img.getWidth() * scale)), Math.max(1, (int) (img.getHeight() * scale)), Image.SCALE_SMOOTH);
	}
	
	public static boolean isValidEmailAddress(String mail) {
		return MAIL_PATTERN.matcher(mail).matches();
	}
	
	public static JSONObject sendHTTPRequestAsObjectReturn(String url) {
		String body = sendHTTPRequest(url);
		try {
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static JSONArray sendHTTPRequestAsArrayReturn(String url) {
		String body = sendHTTPRequest(url);
		try {
			return body == null ? null : new JSONArray(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * HTTP GET; the body, or null when the request fails.
	 */
	private static String sendHTTPRequest(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Serializes the object and encodes it as Base64, for storing it in a properties file.
	 */
	public static String toString(Serializable o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
			oos.writeObject(o);
		}
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}
	
	public static Object fromString(String s) throws IOException, ClassNotFoundException {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
			return ois.readObject();
		}
	}
}
