package ch.abacus.lib.io;

import ch.abacus.hotdog.lib.util.system.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * A bunch of static utility methods for common file operations.
 */
public class FileTools {
	/* buffer size for io buffering */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Deletes a tree of files and subfolders
	 * @param files a list of files (& folders) to be deleted
	 */
	public static void deleteTree(File... files) {
		//do nothing if a file parameter is null
		if (files == null)
			return;

		//recursivly delete a folder and it's files or delete a file
		for (File file : files) {
			// Children are removed before their folder, because a directory can only be deleted
			// once it is empty.
			if (file.isDirectory())
				deleteTree(file.listFiles());
			FileUtil.delete(file);
		}
	}

	/**
	 * Copy the contents of an inputstream into an outputstream.
	 * <p>
	 * After this, both streams won't be closed, so this must be done in the calling code.
	 * <p>
	 * This is a wrapper for {@link #copyStream(InputStream in, OutputStream out, byte[] buffer)}
	 * @param in input data stream
	 * @param bufferSize buffer size to use for copying
	 * @param out output data stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
		// bufferSize must be positive: with an empty buffer read returns 0 on every call and end
		// of stream is never reached.
		copyStream(in, out, new byte[bufferSize]);
	}

	/**
	 * Copy the contents of an inputstream into an outputstream.
	 * <p>
	 * After this, both streams won't be closed, so this must be done in the calling code.
	 * <p>
	 * This is a wrapper for {@link #copyStream(InputStream in, OutputStream out, byte[] buffer)}
	 * @param in input data stream
	 * @param out output data stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		copyStream(in, out, BUFFER_SIZE);
	}

	/**
	 * Copy the contents of an inputstream into an outputstream.
	 * <p>
	 * After this, both streams won't be closed, so this must be done in the calling code.
	 * @param in
	 * @param out
	 * @param buffer
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		// Only -1 ends the loop; reads of 0 bytes are skipped, and with a null out the input is
		// just drained.
		for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
			if (read > 0 && out != null)
				out.write(buffer, 0, read);
		}
	}

	/**
	 * @see #deleteTree(File... files)
	 * @param path to be deleted
	 */
	public static void deleteTree(String path) {
		// Deletes only the contents of path, not path itself; if path is not a readable directory,
		// listFiles returns null and nothing happens.
		File[] files = new File(path).listFiles();
		if (files != null)
			deleteTree(files);
	}

	/**
	 * Copy a set of files into a given directory
	 * @param files
	 * @param dst destination directory
	 * @throws IOException
	 */
	public static void copyTree(File[] files, String dst) throws IOException {
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders map to dst/<name>; an empty source folder creates nothing at the
				// destination.
				File[] children = file.listFiles();
				if (children == null)
					throw new IOException("Cannot list '"+file.getAbsolutePath()+"' !");
				copyTree(children, dst+File.separator+file.getName());
			} else {
				copy(file, dst);
			}
		}
	}

	/**
	 * Recursively copies a tree of files from a given location
	 * to a given directory.
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	public static void copyTree(String src, String dst) throws IOException {
		File dir = new File(src);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null)
				throw new IOException("Cannot list '"+dir.getAbsolutePath()+"' !");
			copyTree(files, dst);
		} else {
			throw new FileNotFoundException(src);
		}
	}

	/**
	 * @param in
	 * @return the given filename unchanged
	 */
	public static String checkValidFilename(String in) {
		// TODO: check filename for illegal chars
		return in;
	}

	/**
	 * filename which every backup/playback system can handle
	 *
	 * @param filename filename to be converted
	 * @return backup/playback system compatible filename
	 */
	public static String getCompatibleFilename( String filename ) {
		// Drops the characters in the cases below and every control character up to 0x1F, e.g.
		// "a:b?.txt" becomes "ab.txt"; the result may be empty.
		StringBuffer sb = new StringBuffer(filename);
		StringBuffer out = new StringBuffer();

		for( int i = 0; i < sb.length(); i++ ) {
			switch(sb.charAt(i)) {
			case '"':
			case '/':
			case '\\':
			case '<':
			case '>':
			case '?':
			case ':':
			case '*':
			case '|':
				break;
			default:
				if (sb.charAt(i) > 0x1F)
					out.append( sb.charAt(i) );
			}
		}

		return out.toString();
	}

	/**
	 * Create a "clean" or "nice Identifier" from the given String.
	 * <p>
	 * That means the content is converted to lowercase, each word is
	 * capitalized and acccented chars or chars  that are not letters or
	 * digits are omitted or converted to a short sequence of chars,
	 * e.g. 'ä' is changed to 'ae'.
	 *
	 * @param uglyId the name that should be cleaned
	 * @return the cleaned name
	 */
	public static String makeNiceIdentifier(String uglyId) {
		if (uglyId == null)
			return "Null";
		if (uglyId.length() == 0)
			return "Empty";

		// Lower-casing happens first, so each word is capitalised afresh, e.g. "hallo WÖRLD-2"
		// becomes "HalloWoerld2"; input made only of separators yields "".
		String src = replaceUmlauts(uglyId.toLowerCase());

		StringBuffer sb = new StringBuffer();
		boolean nextToUpper = true;
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);

			if (Character.isLetterOrDigit(c)) {
				sb.append(nextToUpper ? Character.toUpperCase(c) : c);
				nextToUpper = false;
			} else {
				nextToUpper = true;
			}
		}

		return sb.toString();
	}

	/**
	 * Replaces german umlauts
	 * @param s string to replace umlauts
	 * @return s replaced umlauts
	 */
	public static String replaceUmlauts(String s) {
		StringBuffer str = new StringBuffer(s);
		// Runs backwards, so inserting the extra 'e' after position i never shifts characters
		// still to be visited, e.g. "Müller" becomes "Mueller".
		for (int i=str.length()-1; i>=0; i--) {
			switch (str.charAt(i)) {
			case 'ä' : str.setCharAt(i, 'a'); str.insert(i+1, 'e'); break;
			case 'ö' : str.setCharAt(i, 'o'); str.insert(i+1, 'e'); break;
			case 'ü' : str.setCharAt(i, 'u'); str.insert(i+1, 'e'); break;
			case 'Ä' : str.setCharAt(i, 'A'); str.insert(i+1, 'e'); break;
			case 'Ö' : str.setCharAt(i, 'O'); str.insert(i+1, 'e'); break;
			case 'Ü' : str.setCharAt(i, 'U'); str.insert(i+1, 'e'); break;
			case 'À' : case 'Á' : case 'Â' : case 'Ã' : str.setCharAt(i, 'A'); break;
			case 'à' : case 'á' : case 'â' : case 'ã' : str.setCharAt(i, 'a'); break;
			case 'Ì' : case 'Í' : case 'Î' : case 'Ï' : str.setCharAt(i, 'I'); break;
			case 'ì' : case 'í' : case 'î' : case 'ï' : str.setCharAt(i, 'i'); break;
			case 'Ñ' : str.setCharAt(i, 'N'); break;
			case 'ñ' : str.setCharAt(i, 'n'); break;
			case 'Ò' : case 'Ó' : case 'Ô' : case 'Õ' : str.setCharAt(i, 'O'); break;
			case 'Ù' : case 'Ú' : case 'Û' : str.setCharAt(i, 'U'); break;
			case 'ò' : case 'ó' : case 'ô' : case 'õ' : str.setCharAt(i, 'o'); break;
			case 'è' : case 'é' : case 'ê' : case 'ë' : str.setCharAt(i, 'e'); break;
			case 'È' : case 'É' : case 'Ê' : case 'Ë' : str.setCharAt(i, 'E'); break;
			case 'ù' : case 'ú' : case 'û' : str.setCharAt(i, 'u'); break;
			case 'ç' : str.setCharAt(i, 'c'); break;
			case 'Ç' : str.setCharAt(i, 'C'); break;
			}
		}
		return str.toString();
	}

	/**
	 * Helper class which keeps track of the number of live copy buffers,
	 * so that all buffers together use at most 1/2 of the free memory.
	 */
	private static class CopyBuffer {
		private static int referenceCount = 0;
		private byte[] mBuffer;

		public CopyBuffer() {
			mBuffer = new byte[65536];
			synchronized(CopyBuffer.class) {
				referenceCount++;
			}
		}

		public byte[] getBuffer(final int _bufferSize) {
			// Caps the buffer at a quarter of the request and an even share of half the free
			// memory. Example: a 1048576-byte request gives 262144; with 2 open buffers and 100 MB
			// free the share is 25 MB, so 262144 wins. The division needs referenceCount > 0,
			// which holds between construction and close.
			int preferredSize			= Math.min(_bufferSize/4,(int)(Runtime.getRuntime().freeMemory()/(referenceCount*2)));
			// The buffer only grows and never shrinks below its 65536-byte start.
			if (mBuffer.length < preferredSize)
				mBuffer	= new byte[preferredSize];
			return mBuffer;
		}

		public void close() {
			synchronized(CopyBuffer.class) {
				referenceCount--;
			}
		}
	}

	/**
	 * Copies a given file into the specified destination
	 * folder. If the destination's parent folders don't
	 * exist, they are created.
	 * @param file
	 * @param dst
	 * @throws IOException if anything fails
	 */
	public static void copy(final File file, final String dst) throws IOException {
		copy(file, new File(dst, file.getName()));
	}
	
	/**
	 * @see #copy(File, File)
	 * @param file
	 * @param dir
	 * @param bufferSize ignored, just for compatibility
	 * @throws IOException
	 */
	@Deprecated
	public static void copy(final File file, final File dir,final int bufferSize) throws IOException {
		copy(file, dir);
	}
	
	/**
	 * @deprecated please consider to use a simple {@link FileTools#copy(File, String)}
	 * @param file
	 * @param dst
	 * @throws IOException
	 */
	@Deprecated
	public static void copyAndRename(final File file,final String dst)throws IOException{
		copy(file.getAbsolutePath(),dst);
	}
	
	/**
	 * @see FileOutputStream#getChannel()
	 * @see FileInputStream#getChannel()
	 * @param src file to be copied
	 * @param dst 
	 * @throws IOException
	 */
	public static void copy(final File src,File dst)throws IOException{
		// The source is opened first, so a missing source throws before an existing destination is
		// deleted.
		FileChannel finChannel	= new FileInputStream(src).getChannel();
		try {
			if (dst.isDirectory())
				dst					= new File(dst,src.getName());
			if (dst.exists()) {
				FileUtil.delete(dst);
			}

			if(dst.getParentFile()!=null) {
				if (!dst.getParentFile().exists())
					FileUtil.mkdirs(dst.getParentFile());
			}
			else
				dst		= new File(src.getParentFile(),dst.getName());
			// Any old destination was deleted above, so the output always starts empty.
			FileChannel foutChannel = new FileOutputStream(dst).getChannel();
			try {
				long size = finChannel.size();
				for (long pos = 0; pos < size; )
					pos += finChannel.transferTo(pos, size - pos, foutChannel);
			} finally {
				foutChannel.close();
			}
		} finally {
			finChannel.close();
		}
	}
	
	/**
	 * Copies a given file to the specified
	 * destination path. If the destination's parent
	 * folders don't exist, they are created.
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	public static void copy(final String src, final String dst)	throws IOException {
		copy(new File(src), new File(dst));
	}
	
	/**
	 * Moves the given file into the specified directory.
	 * This is quite simple, first <code>copy(src, dst)</code> 
	 * is called, then the source file is deleted.
	 * @param src
	 * @param dst
	 * @throws IOException if anything fails
	 */
	public static void move(File src, File dst) throws IOException {
		if (dst.isDirectory())
			dst = new File(dst, src.getName());
		// If the source cannot be deleted, the copy stays in place and an IOException is thrown.
		copy(src,dst);
		if (!src.delete())
			throw new IOException("Cannot delete '"+src.getAbsolutePath()+"' !");
	}

	
	/**
	 * Writes the given string to the given file.
	 */
	public static void writeStringToFile(String pFilename, String pContent) throws IOException
	{
		File f = new File(pFilename);
		FileUtil.createNewFile(f);
		
		FileOutputStream out = new FileOutputStream(f);
		try {
			// getBytes() uses the platform default charset; use the overload with an encoding for
			// a fixed charset.
			out.write(pContent.getBytes());
		} finally {
			out.close();
		}
	}
	
	public static void writeStringToFile(String pFilename, String pContent, String pEncoding) throws IOException
	{
		File f = new File(pFilename);
		FileUtil.createNewFile(f);
		
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(pContent.getBytes(pEncoding));
		} finally {
			out.close();
		}
	}
	
	/**
	 * Reads the given file and returns as a string.
	 * @param aFileName
	 * @param aDef default content of the result string (if an IOException occurs)
	 * @return String containing the contents of the file
	 */
	public static String readStringFromFile( String aFileName, String aEncoding, String aDef ) {
		byte[]buf			= new byte[8192];
		StringBuffer s		= new StringBuffer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			FileInputStream f	= new FileInputStream( aFileName );
			try {
				try {
					int read;
					do {
						read			= f.read(buf);
						// Reading stops at the first read that returns no bytes. A missing file, a
						// read error or an unsupported encoding all return aDef.
						if (read > 0)
							bytes.write(buf, 0, read);
					} while (read > 0);
					s.append(bytes.toString(aEncoding));
				} finally {
					f.close();
				}
			} catch (IOException ioe) {
				return aDef;
			}
		} catch (FileNotFoundException e) {
			return aDef;
		}
		return s.toString();
	}

	public static void writeStreamToFile(String pFilename, InputStream in) throws IOException
	{
		File f = new File(pFilename);
		FileUtil.createNewFile(f);
		
		FileOutputStream out = new FileOutputStream(f);
		try {
			byte[] b = new byte[8192];
			int read;
			do {
				read = in.read(b);
				if (read > 0)
					out.write(b, 0, read);
			} while (read != -1);
		} finally {
			// Only the file stream is closed; in is left open for the caller.
			out.close();
		}
	}

	/**
	 * Returns the path of the given filename 
	 * (i.e. C:\test\folder\file.txt gets C:\test\folder\)
	 * @param aFileName The filename from which the path should be extracted
	 * @return path including the trailing separator
	 */
	public static String extractPath(String aFileName) {
		int separatorPos = aFileName.lastIndexOf(File.separator);
		// With no separator the whole name is returned, not an empty string.
		return (separatorPos != -1) ? aFileName.substring(0, separatorPos + 1) : aFileName; 
	}
	
	/**
	 * Returns the file name and extension of the given full qualified file name
	 * (i.e. C:\test\folder\file.txt gets file.txt)
	 * @param aFileName The full file name from which the file name only should be extracted
	 * @return file name with extension
	 */
	public static String extractFileName (String aFileName) {
		int separatorPos = aFileName.lastIndexOf(File.separator);
		return (separatorPos != -1) ? aFileName.substring(separatorPos + 1, aFileName.length()) : aFileName; 
	}
	
	/**
	 * Creates a new filename with a new file extension (i.e. file.txt gets file.ext)
	 * @param aFileName Filename to which a new extension should be added
	 * @param aNewFileExt File extension
	 * @return filename with new extension
	 */
	public static String changeFileExtension (String aFileName, String aNewFileExt) {		
		// The new extension is appended as given, so it must include the dot: ("a.txt", ".xml")
		// gives "a.xml".
		return (aNewFileExt == null) ? removeFileExtension(aFileName) : removeFileExtension(aFileName) + aNewFileExt; 
	}
	
	/**
	 * Removes the file extension of the given filename (i.e. file.txt gets file)
	 * @param aFileName Filename from which the extension should be removed
	 * @return filename without extension
	 */
	public static String removeFileExtension(String aFileName) {		
		int separatorPos = aFileName.lastIndexOf(".");
		int pathSep = aFileName.lastIndexOf(File.separator);
		// A dot inside a directory name is not an extension: "dir.v2/file" is returned unchanged.
		if (pathSep > separatorPos) return aFileName;
		return (separatorPos != -1) ? aFileName.substring(0, separatorPos) : aFileName; 
	}
	
	/**
	 * Retrieves the file extension from a given file name
	 * @param aFileName full qualified file name
	 * @return file extension
	 */
	public static String extractFileExtension(String aFileName) {
		int separatorPos = aFileName.lastIndexOf(".");
		// Returns the extension without its dot, or null if there is no dot. Unlike
		// removeFileExtension, it ignores path separators.
		return (separatorPos != -1) ? aFileName.substring(separatorPos + 1) : null; 
	}
	
	/**
	 * Returns the extension of a file including dot (i.e. "my.test.xml.txt" gets ".txt")
	 * @param aFileName
	 * @return extension of the file including the dot. If the file has no 
	 * 	extension the empty string is returned
	 */
	public static String extractExtension(String aFileName)	{
		int separatorPos = aFileName.lastIndexOf(".");
		// Unlike extractFileExtension, this keeps the dot and returns "" instead of null.
		return (separatorPos != -1) ? aFileName.substring(separatorPos) : ""; 
	}
	
	/**
	 * @param aFile
	 * @return {@link #extractExtension(String)}
	 */
	public static String extractExtension(File aFile)	{
		return extractExtension(aFile.getName());
	}
	
	/**
	 * @param aFile
	 * @return name of the given file without it's extension
	 */
	public static String nameWithoutExtension(File aFile) {
		String fileName = aFile.getName();
		int separatorPos = fileName.lastIndexOf(".");
		return (separatorPos != -1) ? fileName.substring(0, separatorPos) : fileName; 
	}
	
	/**
	 * Simple Copy method. Just reads each byte of the 
	 * input stream and writes it to the outputstream.
	 * This is the slowest method for streaming.
	 * <p>
	 * After this, both streams won't be closed, so this must be 
	 * done in the calling code.<br> 
	 * @param in the input stream, data will be read from it
	 * @param out the output stream, data will be written to it
	 * @throws IOException
	 */
	public static void simpleCopyStream(final InputStream in, final OutputStream out) 
	throws IOException {
		int c;
		
		if (out != null) {
			for (c = in.read(); c != -1; c = in.read())
				out.write(c);
		} else {
			for (c = in.read(); c != -1; c = in.read())
				; // just drain the input stream
		}
	}

	/**
	 * Smart Copy method. Reads the available number of bytes directly from
	 * the input stream and writes it to the output stream.
	 * In fact, this method inspects the available bytes on input stream
	 * and requests buffers of that size.
	 * Furthermore it is possible, to set a maximum value for the buffer.
	 * If this size is exceeded by bytes available, the value of this
	 * buffer is used to read data.
	 * In worst case it reads byte by byte like simpleCopy.
	 * <p>
	 * After this, both streams won't be closed, so this must be done in the
	 * calling code.
	 * <br>
	 * @param in inputstream where the data is read
	 * @param out outputstream where the data should be written to
	 * @param maxBufferSize maximum size for the read buffer
	 * @throws IOException
	 */	
	public static void smartCopyStream(final InputStream in, final OutputStream out, final int maxBufferSize) 
	throws IOException {
		// maxBufferSize must be positive and out non-null; with a zero maximum, a zero-length read
		// repeats forever.
		int available;
		byte[] buffer= null;
		int read;
		
		while (true) {
			available = in.available();

			if (available > 0) {
				if (available > maxBufferSize) {
					// if more bytes available than size of internal buffer,
					//    grab as much as we can yet again
					if (buffer == null) {
						buffer = new byte[maxBufferSize];
					}
					do {
						read = in.read(buffer);
						if (read > 0)
							out.write(buffer,0,read);
					} while (read == maxBufferSize);
				} else {
					if ((buffer == null) || (buffer.length < available)) {
						buffer = new byte[available];
					}
					read = in.read(buffer);
					if (read > 0)
						out.write(buffer,0,read);
				}
			} else {
				// When nothing is reported as available, a single-byte read is the only way to
				// tell end of stream from a pause.
				int i = in.read();	// <- blocking call! 
				if (i == -1)
					break;	//Ende der Daten
				out.write(i);
			}
		}
	}
	
	/**
	 * Platform-specific: "../" or "..\".
	 */
	private static final String UP_PATTERN = ".."+File.separator;

	/**
	 * Checks if a given path is relative
	 * @param path filename
	 * @return true if it is relative path name
	 */
	public static boolean isRelativePath(String path) {
		// A path counts as absolute if it starts with the separator or has ':' as its second
		// character, e.g. "C:x".
		return !(
				path.startsWith(File.separator) ||
				((path.length()>=2) && (path.charAt(1) == ':'))
		);
	}

	/**
	 * <p>Creates an absolute file object for a given path and a given parent. If
	 * 	the filename given as path String has parent directories, these are
	 *  resolved relative to the given parent directory. The returned file object
	 *  then represents an absolute filename.</p>
	 * @param parent	base of the File to be created e.g. the parent directory
	 * 					of an xml file
	 * @param path		file or subdirectory/file. May contain any number of
	 * 					parent directories reference by {@link #UP_PATTERN}. May
	 *					be an absolute path, in which case parent is ignored
	 * @return			file object of path relative to parent
	 */
	public static File toAbsolute(File parent, String path) {
		File result;
		int i = path.indexOf(UP_PATTERN);
		boolean isRel = isRelativePath(path);
		if (i >=0) {
			// if path has parent directories, then create a new absolute filename
			while (i >= 0) {
				// Each ".." step moves to the parent of parent+prefix. Example: parent /a/b and
				// "../x" gives prefix "", so parent becomes /a and the result is /a/x.
				parent = isRel ?
					new File(parent,path.substring(0, i)).getParentFile() :
					new File(path.substring(0, i)).getParentFile();

				path = path.substring(i+UP_PATTERN.length());
				isRel = true;
				i = path.indexOf(UP_PATTERN);
			}
			result = new File(parent, path);
		} else {
			result = isRel ? new File(parent, path) : new File(path);
		}
		return result;
	}

	/**
	 * Appends an additional path segment to a buffer, adding a file separator first, if needed
	 * @param buffer to append path segment
	 * @param pathSegment to be appended
	 */
	public static void append(final StringBuffer buffer, final String pathSegment) {
		if (pathSegment!=null && pathSegment.length()>0) {
			// A separator is inserted only when neither side has one: "a"+"b" gives "a/b",
			// "a/"+"b" gives "a/b". Null and empty segments are skipped.
			if (buffer.length()>0 &&
			    buffer.charAt(buffer.length() - 1) != File.separatorChar &&
			    pathSegment.charAt(0) != File.separatorChar)
				buffer.append(File.separatorChar);
			buffer.append(pathSegment);
		}
	}

	/**
	 * Concatenates a path with additional path segments
	 * @param path optional base path
	 * @param segments list of path segments to be concatenated
	 * @return resulting File name
	 */
	public static String concat(final String path,final String... segments){
		final StringBuffer sb;
		// A null or empty base path yields a result made of the segments alone.
		if (path!=null && path.length()!=0)
			sb=new StringBuffer(path);
		else
			sb=new StringBuffer();
		if (segments!=null){
			for (final String segment : segments)
				append(sb,segment);
		}
		return sb.toString();
	}
	
	/**
	 * Replaces given path segments by another. I.e. "test / of / file" is the path here, if segment
	 * "of" gets replaced, the result will be path of file"
	 * @param path the path to be modified
	 * @param segment the segment of path which shall be replaced
	 * @param replace replacement for the existing segment
	 * @return modified file name: path with the replaced segment, or path without any replacement
	 */
	public static File replacePathSegment(File path, String segment, String replace) {
		if (path != null) {
			// Only the deepest matching segment is replaced, compared case-insensitively:
			// /test/of/file with ("of", "x") gives /test/x/file. A match at the root with no
			// parent leaves the path unchanged.
			if (path.getName().equalsIgnoreCase(segment)) {
				return path.getParentFile() != null ? 
				       new File(path.getParentFile(), replace) : 
				       path;
			} else {
				File newFile = replacePathSegment(path.getParentFile(), segment, replace);
				return newFile != null ? new File(newFile, path.getName()) : path;
			}
		} 
		return path;
	}
	
	public static void readFully(InputStream in, byte[] b) throws IOException {
        int len = b.length;
        
		if (len < 0)
			throw new IndexOutOfBoundsException();
        int n = 0;
        // A single read may return fewer bytes than requested, so keep reading until the array is
        // full; end of stream before that throws EOFException.
        while (n < len) {
        	int count = in.read(b, n, len - n);
        	if (count < 0)
        		throw new EOFException();
        	n += count;
        }
    }
	
	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	
	public static byte[] readFile(String filename) throws IOException {
		File f = new File(filename);
		if ((!f.exists()) || f.isDirectory())
			return EMPTY_BYTE_ARRAY;
		// If the file shrinks after its length is taken, readFully throws EOFException.
		byte[] result = new byte[(int)f.length()];
		FileInputStream fin = new FileInputStream(f);
		try {
			readFully(fin, result);
		} finally {
			fin.close();
		}
		return result;
	}
	
	public static void writeFile(String filename, byte[] buffer) throws IOException {
		File f = new File(filename);
		// Missing parent folders are created; an existing file is overwritten.
		if (f.getParentFile() != null && !f.getParentFile().exists())
			FileUtil.mkdirs(f.getParentFile());
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(buffer);
		} finally {
			out.close();
		}
	}
}
