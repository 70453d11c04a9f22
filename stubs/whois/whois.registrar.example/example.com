Domain Name: EXAMPLE.COM
Registrar: Example Registrar, Inc.
Registrant Organization: Example Holder of example.com
Name Server: ns1.example.com
