/*
 * Verifies a file against an expected length and SHA-1 and MD5 hex digests, each optional: a
 * negative length or a null hash skips that check. check tests the length first, then reads the
 * whole file and hashes it, throwing FileCorruptException at the first mismatch.
 */
package ixlatia.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileChecker {
	public int length = -1;
	public String sha1 = null;
	public String md5 = null;

	public void check(File file) throws IOException {
		RandomAccessFile f=new RandomAccessFile(file,"r");
		try{
			// Checking the length first means a file of the wrong size is never read.
			if(length>=0&&file.length()!=length){
				throw new FileCorruptException(file.getName()+" is broken");
			}
			byte[] content=new byte[(int)file.length()];
			f.readFully(content);
			//checkHash
			checkHash(content,"SHA",sha1,file.getName());
			checkHash(content,"MD5",md5,file.getName());
		}catch(FileCorruptException e){
			throw e;
		}finally{
			if(f!= null){
				f.close();
				f =null;
			}
		}

	}
	private static void checkHash(byte[] content,String algo,String hashValue,String name){
		if(hashValue==null)
			return;
		java.security.MessageDigest md=null;
		try {
			md= java.security.MessageDigest.getInstance(algo);
		} catch (java.security.NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
		md.update(content);
		byte[] result=md.digest();
		String resstr="";
		for(byte b:result)
			resstr+=String.format("%02x", b);
		// The digest is built as lowercase hex, so the expected value must be lowercase hex too.
		if(!resstr.equals(hashValue))
			throw new FileCorruptException(" is corrupt! \nalgorithm:"+algo+"\nhash("+name+")="+resstr+"\ncorrect hash:"+hashValue);		
	}
	public static class FileCorruptException extends RuntimeException {
		private static final long serialVersionUID = -8695906582559255195L;

		public FileCorruptException(String s) {
			super(s);
		}
	}
}
