/*
 * Stand-in for the EPC QR code library (de.muehlencord.epcqr), which no registry here serves.
 * Only the members that the invoice code calls. Writes the EPC payload of a builder as a QR code
 * PNG file, drawn by zxing.
 */
package de.muehlencord.epcqr;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class ImageFileGenerator {

	private int width = 200;
	private int height = 200;
	private String fileName;

	public ImageFileGenerator withWidth(int width) {
		this.width = width;
		return this;
	}

	public ImageFileGenerator withHeight(int height) {
		this.height = height;
		return this;
	}

	/**
	 * The path of the PNG file to write.
	 */
	public ImageFileGenerator withWidth(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public void generate(EpcBuilder builder) throws EpcException {
		try {
			// The EPC guideline asks for error correction level M.
			BitMatrix matrix = new QRCodeWriter().encode(builder.build(), BarcodeFormat.QR_CODE, width, height,
					Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
			MatrixToImageWriter.writeToPath(matrix, "PNG", Paths.get(fileName));
		} catch (WriterException | IOException e) {
			throw new EpcException("EPC QR code could not be written to " + fileName, e);
		}
	}
}
