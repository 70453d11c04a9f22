   Domain Name: EXAMPLE.COM
   Registrar: Example Registrar, Inc.
   Whois Server: whois.registrar.example
   Name Server: NS1.EXAMPLE.COM
