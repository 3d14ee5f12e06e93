/*
 * Converts raw camera preview bytes into ARGB pixel ints, most methods reading only the first
 * width*height bytes, the luma plane of an NV21 frame. The thermal decoders scale each luma value
 * onto a hue ramp through colorRamp765 or colorRamp1275. shortDecodeThermal picks the ramp, and
 * whether it is inverted, from a FrameProcessor render mode and writes into an array the caller
 * supplies. The other methods produce greyscale, green-tinted or full-colour output.
 */
package com.ralvetro.aps.thermal;

import android.graphics.Color;
import android.util.Log;

public class ThermalDecoder 
{

	/**
	 * Subtracts the video-range offset 16 and clamps at 0, so luma 16 and below become black and
	 * 255 becomes 239, copied into all three channels.
	 */
	public static void YUVtoGrayScale(int[] rgb, byte[] yuv420sp, int width, int height)
	{
		final int frameSize = width * height;

		for (int pix = 0; pix < frameSize; pix++) 
		{
			int pixVal = (0xff & yuv420sp[pix]) - 16;
			if (pixVal < 0)
			{
				pixVal = 0;
			}
			if (pixVal > 255)
			{
				pixVal = 255;
			}
			rgb[pix] = 0xff000000 | (pixVal) | (pixVal << 16) | (pixVal << 8);
		}
	}

	/**
	 * u and v arrive already centred on zero, and each channel is clamped to 0..255. Example:
	 * y=100, u=0, v=50 gives r=100+70=170, g=100-35=65, b=100.
	 */
	private static int yuvToArgb(int y, int u, int v) 
		{
			int r = y + (int) (1.402f * v);
			int g = y - (int) (0.344f * u + 0.714f * v);
			int b = y + (int) (1.772f * u);

			r = r > 255 ? 255 : r < 0 ? 0 : r;
			g = g > 255 ? 255 : g < 0 ? 0 : g;
			b = b > 255 ? 255 : b < 0 ? 0 : b;

			return 0xff000000 | r << 16 | g << 8 | b;
		}

	/**
	 * Unlike YUVtoGrayScale, no offset is removed, so luma is copied unchanged into red, green and
	 * blue.
	 */
	public static void applyGrayScale(int[] rgb, byte[] yPixels,  int width, int height)
	{
		int i;
		final int frameSize = width*height;
		
		for (int pix = 0; pix < frameSize; pix++) 
		{
			
			// the unsigned luma, 0..255
			i=yPixels[pix] & 0xff;
			rgb[pix] = (0xff000000)| i | (i<<16) | (i<<8);
		}
		
	}
	
	/**
	 * Example: raw 128 scales to 640, inside the green-to-cyan band, giving blue 130 over full
	 * green, 0xFF00FF82. Inputs above 255 scale past 1275 and take the invalid colour.
	 */
	static int colorRamp1275(int raw) {
		int returnVal = 0;
		// Scale raw to a value between 0 and 1275 and return a color
		// on the ramp red->yellow->green->cyan->blue->magenta

		raw = (int) (raw * 1275.0 / 255.0);

		if (raw <= 255) {
			// red to yellow
			returnVal = 0xFFFF0000 | (raw << 8);
		} else if (raw <= 510) {
			// yellow to green
			returnVal = ((510 - raw) << 16) | 0xFF00FF00;
		} else if (raw <= 765) {
			// green to cyan
			returnVal = (raw - 510) | 0xFF00FF00;
		} else if (raw <= 1020) {
			// cyan to blue
			returnVal = ((1020 - raw) << 8) | 0xFF0000FF;
		} else if (raw <= 1275) {
			// blue to magenta
			returnVal = ((raw - 1020) << 16) | 0xFF0000FF;
		} else {
			// return a color to indicate invalid
			returnVal = 0xFFFF00FF;
		}

		return returnVal;
	}

	/**
	 * Example: raw 200 scales to 600, inside the green-to-blue band, giving green 165 and blue 90,
	 * 0xFF00A55A.
	 */
	private static int colorRamp765(int raw) {
		int returnVal = 0;
		// Scale raw to a value between 0 and 765 and return a color
		// on the ramp red->yellow->green->blue

		raw = (int) (raw * 765.0 / 255.0);

		if (raw <= 255) {
			// red to yellow
			returnVal = 0xFFFF0000 | (raw << 8);
		} else if (raw <= 510) {
			// yellow to green
			returnVal = ((510 - raw) << 16) | 0xFF00FF00;
		} else if (raw <= 765) {
			// green to blue
			returnVal = ((765 - raw) << 8) | (raw - 510) | 0xFF000000;
		} else {
			// return a bright blue to indicate invalid
			returnVal = 0xFF0000FF;
		}

		return returnVal;
	}
	/**
	 * Walks 2x2 pixel blocks: i is the top-left luma index of each block in the even rows, and k
	 * points at the block's shared V,U pair in the interleaved chroma plane after the luma. After
	 * the last block of a row pair, i jumps over the odd row. Width and height must be even and
	 * data must hold 1.5*width*height bytes.
	 */
	public static int[] convertYUV420_NV21toRGB8888(byte [] data, int width, int height) {
	    int size = width*height;
	    int offset = size;
	    int u, v, y1, y2, y3, y4;

	    // i percorre os Y and the final pixels
	    // k percorre os pixles U e V
	    int[] pixels = new int[size];
	    
	    for(int i=0, k=0; i < size; i+=2, k+=2) {
	        y1 = data[i  ]&0xff;
	        y2 = data[i+1]&0xff;
	        y3 = data[width+i  ]&0xff;
	        y4 = data[width+i+1]&0xff;

	        v = data[offset+k  ]&0xff;
	        u = data[offset+k+1]&0xff;
	        u = u-128;
	        v = v-128;

	        pixels[i  ] = yuvToArgb(y1, u, v);
	        pixels[i+1] = yuvToArgb(y2, u, v);
	        pixels[width+i  ] = yuvToArgb(y3, u, v);
	        pixels[width+i+1] = yuvToArgb(y4, u, v);

	        if (i!=0 && (i+2)%width==0)
	            i+=width;
	    }
	    return pixels;
	}	
	
	
	/**
	 * Same mapping as colorRamp765; used for render modes other than the four named ones.
	 */
	private static int colorRamp765Alt(int raw) {
		int returnVal = 0;
		// Scale raw to a value between 0 and 765 and return a color
		// on the ramp red->yellow->green->blue

		raw = (int) (raw * 765.0 / 255.0);

		if (raw <= 255) {
			// red to yellow
			returnVal = 0xFFFF0000 | (raw << 8);
		} else if (raw <= 510) {
			// yellow to green
			returnVal = ((510 - raw) << 16) | 0xFF00FF00;
		} else if (raw <= 765) {
			// green to blue
			returnVal = ((765 - raw) << 8) | (raw - 510) | 0xFF000000;
		} else {
			// return a bright blue to indicate invalid
			returnVal = 0xFF0000FF;
		}

		return returnVal;
	}

	/**
	 * Luma goes into the green channel only, giving a green-on-black image.
	 */
	public static int[] decodeGreyscale(byte[] yuv,	int iw, int ih) 
	{
		final int frameSize = iw * ih;
		int[] rgb = new int[frameSize];

		for (int pix = 0; pix < frameSize; pix++) 
		{
			int pixVal = yuv[pix] & 0xff;

			rgb[pix] = Color.argb(255, 0, pixVal, 0);
		}

		return rgb;
	}

	/**
	 * Writes three bytes per pixel, all set to one blue value from luma and U in 10-bit fixed
	 * point: b = (1192*(y-16) + 2066*u) >> 10, clamped to 0..262143 first so the shift gives
	 * 0..255. Example: y=116, u=0 gives 119200 >> 10 = 116. rgba must hold 3*width*height bytes,
	 * and each row pair shares one chroma row.
	 */
	public static void decodeYUV420SP(byte[] rgba, byte[] yuv420sp, int width, int height) 
	{
		final int frameSize = width * height;

		for (int j = 0, yp = 0; j < height; j++) 
		{
			int uvp = frameSize + (j >> 1) * width, u = 0;
			for (int i = 0; i < width; i++, yp++) 
			{
				int y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0)
				{
					y = 0;
				}
				if ((i & 1) == 0) 
				{
					// the V sample is skipped; only U is used
					uvp++;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}

				int y1192 = 1192 * y;
				int b = (y1192 + 2066 * u);

				b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

				rgba[yp*3] = (byte)(b >> 10);
				rgba[yp*3 + 1] = (byte)(b >> 10);
				rgba[yp*3 + 2] = (byte)(b >> 10);
			}
		}

	}
	
	/**
	 * The byte cast makes each luma signed, -128..127, and 0 becomes -128; it is scaled by rw and
	 * rb, offset by brightness and clamped. The red result fills the red and blue channels and the
	 * blue result the green channel. Example: byte 0x80 is -128, and with rw=1 and brightness 80
	 * red is -48, clamped to 0.
	 */
	public static int[] myDecodeGreyscale(byte[] yuv,	int iw, int ih, int brightness, double rw, double rb) 
	{
		int tmp=0;
		int red, blue;
		final int frameSize = iw * ih;
		int[] rgb = new int[frameSize];

		for (int pix = 0; pix < frameSize; pix++) 
		{
			tmp = (byte) (yuv[pix] & 0xff);
			// & 0xFF does not result in a +ve value!
			if (tmp==0)
				tmp = -128;
			red = (int) (tmp*rw)+brightness;
			blue = (int) (tmp*rb)+brightness;
			if (red>255)
				red = 255;
			if (blue>255)
				blue = 255;
			if (red<0)
				red = 0;
			if (blue<0)
				blue = 0;
			rgb[pix] = (0xff000000)|red | (blue<<8) | (red<<16);
		}

		return rgb;
	}
	public static int[] myDecodeThermal(byte[] yuv,	int iw, int ih, int brightness) 
	{
		int pixVal = 0;
		final int frameSize = iw * ih;
		int[] rgb = new int[frameSize];

		for (int pix = 0; pix < frameSize; pix++) 
		{
			// The mask wraps rather than saturates: luma 200 with brightness 80 gives 24, a
			// red-orange, not the far end of the ramp. Only a result of exactly 0 reaches the
			// branch below and becomes 128.
			pixVal = (yuv[pix] + brightness) & 0xFF;
			if (pixVal<=0)
			{
				pixVal = 128;
			}
			rgb[pix] = colorRamp765(pixVal );
		}

		return rgb;
	}	
	
	/**
	 * Like myDecodeThermal, but fills the given array, whose length sets how many bytes are read;
	 * an index past the end of yuv is caught and logged for that pixel, which keeps its old value.
	 */
	public static int[] shortDecodeThermal(int[] rgb, byte[] yuv, int brightness) 
	{
		int pixVal = 0;
		final int frameSize = rgb.length;

		for (int pix = 0; pix < frameSize; pix++) 
		{
			try
			{
				pixVal = (yuv[pix] + brightness) & 0xFF;
				if (pixVal<=0)
				{
					pixVal = 128;
				}
				rgb[pix] = colorRamp765(pixVal);
			} catch (Exception ex)
			{
				Log.v("catchAt", " ImageBrightness = "+brightness);
			}
		}
		return rgb;
	}

	/**
	 * The same wrapped value feeds the ramp chosen by colorMode; the inverted modes pass
	 * 255-pixVal, so the ramp runs in reverse and 255 maps to red.
	 */
	public static int[] shortDecodeThermal(int[] rgb, byte[] yuv, int brightness, int colorMode) 
	{
		int pixVal = 0;
		final int frameSize = rgb.length;

		for (int pix = 0; pix < frameSize; pix++) 
		{
			try
			{
				pixVal = (yuv[pix] + brightness) & 0xFF;
				if (pixVal<=0)
				{
					pixVal = 128;
				}
				switch(colorMode)
				{
					case FrameProcessor.RENDER_MODE_NORMAL_MAPPING:
						rgb[pix] = colorRamp765(pixVal);
						break;
					case FrameProcessor.RENDER_MODE_INVERTED_NORMAL_MAPPING:
						rgb[pix] = colorRamp765(255-pixVal);
						break;
					case FrameProcessor.RENDER_MODE_FULL_SPECTRUM:
						rgb[pix] = colorRamp1275(pixVal);
						break;
					case FrameProcessor.RENDER_MODE_INVERTED_FULL_SPECTRUM:
						rgb[pix] = colorRamp1275(255-pixVal);
						break;
					default:
						rgb[pix] = colorRamp765Alt(pixVal);
				}
				
			} catch (Exception ex)
			{
				Log.v("catchAt", " ImageBrightness = "+brightness);
			}
		}
		return rgb;
	}
}
